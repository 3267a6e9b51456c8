/*
 * Confirm handler for the email edit dialog: it closes the dialog and the keyboard. It updates the
 * label and sends the trimmed text to the controller only when the raw input differs from the
 * shown email.
 */
package com.cyroza.ecloud;

import android.content.DialogInterface;

class EmailConfirmListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	EmailConfirmListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.hideKeyboard(this.activity.emailInput);
		String value = this.activity.emailInput.getText().toString();
		if (!value.equals(this.activity.tvUserEmail.getText().toString())) {
			this.activity.tvUserEmail.setText(value);
			this.activity.controller.updateEmail(value.trim());
		}
	}
}
