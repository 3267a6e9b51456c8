/*
 * Cancel handler for the phone edit dialog: it only hides the soft keyboard of the phone input,
 * and the shown number stays unchanged.
 */
package com.cyroza.ecloud;

import android.content.DialogInterface;

class PhoneCancelListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	PhoneCancelListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.hideKeyboard(this.activity.phoneInput);
	}
}
