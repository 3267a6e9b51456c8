package com.cyroza.ecloud.callback;

import java.util.ArrayList;

import com.cyroza.ecloud.model.SessionInfo;

/**
 * Schedule list screen: the list of schedules and the selected one.
 */
public interface FolderListView extends BaseView {

	public void setFolders(ArrayList<SessionInfo> folders);

	public ArrayList<SessionInfo> getFolders();

	public void selectFolder(int position);

	public int getSelectedIndex();

	public void addFolder(SessionInfo folder);

	public void clearFolders();
}
