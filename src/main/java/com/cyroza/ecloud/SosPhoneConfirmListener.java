/*
 * Dismisses the dialog and hides the keyboard, then sends the trimmed emergency phone input to the
 * tvEmergencyTel label and the controller's updateEmergencyTel.
 */
package com.cyroza.ecloud;

import android.content.DialogInterface;

class SosPhoneConfirmListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	SosPhoneConfirmListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.hideKeyboard(this.activity.sosPhoneInput);
		String value = this.activity.sosPhoneInput.getText().toString().trim();
		// The label and the controller are updated together, and only when the trimmed value
		// differs from draftText, so they stay in step.
		if (!this.activity.draftText.equals(value)) {
			this.activity.tvEmergencyTel.setText(value);
			this.activity.controller.updateEmergencyTel(value);
		}
	}
}
