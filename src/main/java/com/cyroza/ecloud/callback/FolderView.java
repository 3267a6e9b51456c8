package com.cyroza.ecloud.callback;

import java.util.ArrayList;

import com.cyroza.ecloud.model.Account;
import com.cyroza.ecloud.model.SessionInfo;

/**
 * Schedule editing screen: the chosen participants and the schedule shown.
 */
public interface FolderView extends BaseView {

	public ArrayList<Account> getFriends();

	public void showEmptyList();

	public void hideEmptyList();

	public void setKeyword(String keyword);

	public void showFolder(SessionInfo session);
}
