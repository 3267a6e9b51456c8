/*
 * Cancel handler for the address edit dialog: it only hides the soft keyboard of the address
 * input, and the shown address stays as it was.
 */
package com.cyroza.ecloud;

import android.content.DialogInterface;

class AddressCancelListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	AddressCancelListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.hideKeyboard(this.activity.addressInput);
	}
}
