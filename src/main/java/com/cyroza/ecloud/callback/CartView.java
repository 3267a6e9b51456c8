package com.cyroza.ecloud.callback;

import java.util.ArrayList;
import java.util.Map;

import com.cyroza.ecloud.im.activity.FileTreeNode;

/**
 * Organization tree screen: the controller replaces, adds, removes and updates tree nodes, and
 * hands over the status map of the listed users.
 */
public interface CartView extends BaseView {

	public void setItems(ArrayList<FileTreeNode> items);

	public void applyDiscounts(Map statuses);

	public void addItem(FileTreeNode node);

	public void removeItem(FileTreeNode node);

	public void updateItem(FileTreeNode node);
}
