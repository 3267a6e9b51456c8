package com.cyroza.ecloud;

import android.content.DialogInterface;

class BirthdayCancelListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	BirthdayCancelListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.hideKeyboard(this.activity.phoneInput);
	}
}
