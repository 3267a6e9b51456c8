package com.cyroza.ecloud;

import android.content.DialogInterface;

class PostConfirmListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	PostConfirmListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.hideKeyboard(this.activity.postInput);
		String value = this.activity.postInput.getText().toString();
		if (!value.equals(this.activity.tvUserPos.getText().toString())) {
			this.activity.tvUserPos.setText(
					value);
			this.activity.controller.updatePost(value
					.trim());
		}
	}
}
