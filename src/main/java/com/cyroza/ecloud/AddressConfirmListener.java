/*
 * Confirm handler for the address edit dialog: it closes the dialog and the keyboard. Only when
 * the entered text differs from the shown address does it update the label and pass the trimmed
 * text to the controller.
 */
package com.cyroza.ecloud;

import android.content.DialogInterface;

class AddressConfirmListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	AddressConfirmListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.hideKeyboard(this.activity.addressInput);
		String value = this.activity.addressInput.getText().toString();
		// The check uses the untrimmed text, so adding only trailing spaces counts as a change.
		if (!value.equals(this.activity.tvUserAddress.getText().toString())) {
			this.activity.tvUserAddress.setText(value);
			this.activity.controller.updateAddress(value
					.trim());
		}
	}
}
