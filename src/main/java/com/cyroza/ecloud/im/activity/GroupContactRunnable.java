/*
 * Sets ChatActivity's right title icon to the enabled or disabled group-contact drawable, chosen
 * by the flag fixed at construction.
 */
package com.cyroza.ecloud.im.activity;

import com.cyroza.ecloud.R;

class GroupContactRunnable implements Runnable {
	final ChatActivity chatActivity;
	private final boolean enabled;

	GroupContactRunnable(ChatActivity chatActivity, boolean enabled) {
		this.chatActivity = chatActivity;
		this.enabled = enabled;
	}

	@Override
	public void run() {
		if (!enabled) {
			chatActivity.setTitleRightIcon(R.drawable.title_btn_groupcontact_disable);
		} else {
			chatActivity.setTitleRightIcon(R.drawable.title_btn_groupcontact);
		}
	}
}
