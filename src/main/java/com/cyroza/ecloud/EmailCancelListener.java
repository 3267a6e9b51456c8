/*
 * Cancel handler for the email edit dialog: it only hides the soft keyboard of the email input,
 * and the shown email stays unchanged.
 */
package com.cyroza.ecloud;

import android.content.DialogInterface;

class EmailCancelListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	EmailCancelListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.hideKeyboard(this.activity.emailInput);
	}
}
