/*
 * Confirm handler for the phone edit dialog: it closes the dialog and the keyboard. When the input
 * differs from the shown number, it updates the label and calls controller.updatePhone.
 */
package com.cyroza.ecloud;

import android.content.DialogInterface;

class PhoneConfirmListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	PhoneConfirmListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.hideKeyboard(this.activity.phoneInput);
		String value = this.activity.phoneInput.getText().toString();
		if (!value.equals(this.activity.tvUserPhone.getText().toString())) {
			this.activity.tvUserPhone.setText(this.activity.phoneInput
					.getText().toString());
			// Unlike the address and email handlers, the number goes to the controller untrimmed.
			this.activity.controller.updatePhone(value);
		}
	}
}
