package com.cyroza.ecloud.callback;

import java.util.ArrayList;

import com.cyroza.ecloud.im.activity.FileTreeNode;

/**
 * Contact selection screen: the listed nodes, their checked state and the loading state.
 */
public interface MessageListView extends BaseView {

	public void replaceMessages(ArrayList<FileTreeNode> data);

	public void appendMessages(ArrayList<FileTreeNode> data);

	public void updateMessage(FileTreeNode item, boolean select);

	public void insertMessage(FileTreeNode item, boolean checked);

	public void replaceMessagesAnimated(ArrayList<FileTreeNode> data, boolean select);

	public void setLoadingState(boolean isLoading, boolean showCheckAllButton);

	public void showError(int type, String id, String name);

	public void showTitle(String name);
}
