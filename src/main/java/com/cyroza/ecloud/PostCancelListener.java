/*
 * Button handler that only calls the activity's hideKeyboard on its post input; the entered text
 * is never read here.
 */
package com.cyroza.ecloud;

import android.content.DialogInterface;

class PostCancelListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	PostCancelListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.hideKeyboard(this.activity.postInput);
	}
}
