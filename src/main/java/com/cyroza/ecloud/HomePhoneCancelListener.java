/*
 * Button handler that passes the activity's home phone input to hideKeyboard; it reads and saves
 * none of the typed text.
 */
package com.cyroza.ecloud;

import android.content.DialogInterface;

class HomePhoneCancelListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	HomePhoneCancelListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.hideKeyboard(this.activity.homePhoneInput);
	}
}
