/*
 * Cancel handler for the signature edit dialog: it only hides the soft keyboard of the signature
 * input and changes nothing else.
 */
package com.cyroza.ecloud;

import android.content.DialogInterface;

class SignCancelListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	SignCancelListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.hideKeyboard(this.activity.signInput);
	}
}
