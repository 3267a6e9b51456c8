package com.cyroza.ecloud;

import android.content.DialogInterface;

class NameCancelListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	NameCancelListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.hideKeyboard(this.activity.homePhoneInput);
	}
}
