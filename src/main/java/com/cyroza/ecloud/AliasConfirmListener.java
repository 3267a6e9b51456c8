package com.cyroza.ecloud;

import android.content.DialogInterface;

class AliasConfirmListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	AliasConfirmListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.hideKeyboard(this.activity.sosPhoneInput);
		String str = this.activity.sosPhoneInput.getText().toString().trim();
		if (!this.activity.draftText.equals(str)) {
			this.activity.tvEmergencyTel.setText(str);
			this.activity.controller.updateEmergencyTel(str);
		}
	}
}
