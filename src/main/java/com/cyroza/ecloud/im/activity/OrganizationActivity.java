package com.cyroza.ecloud.im.activity;

import android.content.Intent;

/**
 * The organisation tree as a screen of its own, opened from outside the main screen (the OA
 * bridge in image/IMManager) with the picker's extras. Nobody waits for its result, so the chat
 * picked in it is opened here.
 */
public class OrganizationActivity extends ContactSelectActivity {
	public static final String CLASS_TAG = "OrganizationActivity";

	@Override
	public void showError(int type, String id, String name) {
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("subject", name);
		intent.putExtra("chatid", id);
		intent.putExtra("chattype", type);
		startActivity(intent);
		finish();
	}

	@Override
	protected String getPageName() {
		return CLASS_TAG;
	}
}
