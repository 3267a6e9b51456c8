package com.cyroza.ecloud.callback;

import java.util.ArrayList;
import java.util.Map;

import com.cyroza.ecloud.im.activity.ContactTreeNode;

/**
 * Organization tree screen: the controller replaces, adds, removes and updates tree nodes, and
 * hands over the status map of the listed users.
 */
public interface CartView extends BaseView {

	public void setItems(ArrayList<ContactTreeNode> items);

	public void applyDiscounts(Map statuses);

	public void addItem(ContactTreeNode node);

	public void removeItem(ContactTreeNode node);

	public void updateItem(ContactTreeNode node);
}
