/*
 * Dismisses the dialog and hides the keyboard first, then copies the trimmed home phone input to
 * the visible label and the controller.
 */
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
		String value = this.activity.homePhoneInput.getText().toString().trim();
		// Input " 555 " trims to "555"; if draftText is also "555", neither the label nor the
		// controller is touched.
		if (!this.activity.draftText.equals(value)) {
			this.activity.tvHomeTel.setText(value);
			this.activity.controller.updateHomeTel(value);
		}
	}
}
