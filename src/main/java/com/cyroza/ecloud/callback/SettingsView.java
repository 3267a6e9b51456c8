package com.cyroza.ecloud.callback;

import java.util.ArrayList;

import com.cyroza.ecloud.model.TaskInfo;

/**
 * Chat screen: title, subtitle, the loaded messages and the count of pending receipts.
 */
public interface SettingsView {

	public void setNickname(String name);

	public void setSignature(String text);

	public void setVisible(boolean visible);

	public int getMode();

	public void showContent();

	public void hideContent();

	public void refreshData();

	public void showGroupMembers(int type, ArrayList<TaskInfo> messages);

	public void setSelection(int position);

	public void setCount(int count);
}
