package com.cyroza.ecloud;

import android.content.DialogInterface;

class AliasCancelListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	AliasCancelListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.hideKeyboard(this.activity.sosPhoneInput);
	}
}
