/*
 * Button handler for the office phone dialog that only calls hideKeyboard on the activity's office
 * phone input, discarding nothing explicitly.
 */
package com.cyroza.ecloud;

import android.content.DialogInterface;

class OfficePhoneCancelListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	OfficePhoneCancelListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.hideKeyboard(this.activity.officePhoneInput);
	}
}
