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
		String str = this.activity.officePhoneInput.getText().toString().trim();
		if (!this.activity.draftText.equals(str)) {
			this.activity.tvUserTel.setText(str);
			this.activity.controller.updateTel(str);
		}
	}
}
