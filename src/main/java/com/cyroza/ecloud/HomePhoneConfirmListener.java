package com.cyroza.ecloud;

import android.content.DialogInterface;

class HomePhoneConfirmListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	HomePhoneConfirmListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.hideKeyboard(this.activity.homePhoneInput);
		String str = this.activity.homePhoneInput.getText().toString().trim();
		if (!this.activity.draftText.equals(str)) {
			this.activity.tvHomeTel.setText(str);
			this.activity.controller.updateHomeTel(str);
		}
	}
}
