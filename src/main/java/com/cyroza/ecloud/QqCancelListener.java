package com.cyroza.ecloud;

import android.content.DialogInterface;

class QqCancelListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	QqCancelListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.hideKeyboard(this.activity.addressInput);
	}
}
