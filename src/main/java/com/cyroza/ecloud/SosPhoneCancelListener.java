/*
 * Button handler that only calls hideKeyboard on the activity's emergency phone input, leaving
 * label and controller unchanged.
 */
package com.cyroza.ecloud;

import android.content.DialogInterface;

class SosPhoneCancelListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	SosPhoneCancelListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.hideKeyboard(this.activity.sosPhoneInput);
	}
}
