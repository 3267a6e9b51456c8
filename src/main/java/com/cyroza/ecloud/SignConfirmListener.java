/*
 * Confirm handler for the signature edit dialog. Input over 45 bytes gets a warning toast and goes
 * no further. Otherwise it closes the dialog and the keyboard, updates the label and controller
 * when the text changed, and shows the edit placeholder when the signature is blank.
 */
package com.cyroza.ecloud;

import android.content.DialogInterface;
import android.widget.Toast;

class SignConfirmListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	SignConfirmListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The limit counts bytes in the default charset, UTF-8 on Android, not characters: 15 CJK
		// characters are 45 bytes and pass, while 16 are 48 and are refused.
		if (this.activity.signInput.getText().toString().getBytes().length > 45) {
			Toast.makeText(
					this.activity.getApplicationContext(),
					this.activity
							.getApplicationContext()
							.getResources()
							.getString(
									R.string.sign_length_warning),
					Toast.LENGTH_SHORT).show();
			return;
		}
		dialog.dismiss();
		this.activity.hideKeyboard(this.activity.signInput);
		String signature = this.activity.signInput.getText().toString();
		if (!this.activity.tvSign.getText().toString().equals(signature)) {
			this.activity.tvSign.setText(
					this.activity.signInput.getText()
							.toString());
			this.activity.signInput.getText().toString();
			this.activity.controller.updateSign(signature);
		}
		// A blank signature still goes to the controller if it changed, but the label then shows
		// the placeholder instead of empty text.
		if ("".equals(signature.trim())) {
			this.activity.tvSign
					.setText(R.string.edit_sign_lable);
		}
	}
}
