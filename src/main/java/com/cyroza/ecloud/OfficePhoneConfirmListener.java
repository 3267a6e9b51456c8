package com.cyroza.ecloud;

import android.content.DialogInterface;

class OfficePhoneConfirmListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	OfficePhoneConfirmListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.hideKeyboard(this.activity.officePhoneInput);
		String value = this.activity.officePhoneInput.getText().toString().trim();
		if (!this.activity.draftText.equals(value)) {
			this.activity.tvUserTel.setText(value);
			this.activity.controller.updateTel(value);
		}
	}
}
