package com.cyroza.ecloud.callback;

/**
 * Settings screen with the message-sync switch.
 */
public interface PrivacyView extends BaseView {

	public void setVisibility(int visibility);
}
