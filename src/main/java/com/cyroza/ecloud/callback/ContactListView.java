package com.cyroza.ecloud.callback;

import java.util.List;

import com.cyroza.ecloud.model.Account;

/**
 * Group chat info screen with its member list.
 */
public interface ContactListView extends BaseView {

	public List<Account> getContacts();

	public void showEmpty();

	public void hideEmpty();

	public void setItemChecked(int position, boolean checked);

	public void setRefreshing(boolean enabled, boolean isStart);

	public void setEditable(boolean enabled);

	public void showHint(String hint);

	public void showLoading();

	public void hideLoading();
}
