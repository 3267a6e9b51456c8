package com.cyroza.ecloud.callback;

/**
 * Login screen: the typed account and password, and the start and end of a login attempt.
 * getActivity gives the screen's activity.
 */
public interface LoginView {

	public Object getActivity();

	public String getAccount();

	public String getPassword();

	public void setAccount(String account);

	public void setPassword(String password);

	public void setRememberPassword(boolean remember);

	public boolean isRememberPassword();

	public void onLoginStart();

	public void onLoginEnd();
}
