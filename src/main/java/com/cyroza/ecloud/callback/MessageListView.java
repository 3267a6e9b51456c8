package com.cyroza.ecloud.callback;

import java.util.ArrayList;

import com.cyroza.ecloud.im.activity.ContactTreeNode;

/**
 * Contact selection screen: the listed nodes, their checked state and the loading state.
 */
public interface MessageListView extends BaseView {

	public void replaceMessages(ArrayList<ContactTreeNode> data);

	public void appendMessages(ArrayList<ContactTreeNode> data);

	public void updateMessage(ContactTreeNode item, boolean select);

	public void insertMessage(ContactTreeNode item, boolean checked);

	public void replaceMessagesAnimated(ArrayList<ContactTreeNode> data, boolean select);

	public void setLoadingState(boolean isLoading, boolean showCheckAllButton);

	public void showError(int type, String id, String name);

	public void showTitle(String name);
}
