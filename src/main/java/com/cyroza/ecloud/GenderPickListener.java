/*
 * Handles a pick in the sex dialog: which indexes sexOptions. Only when that option differs from
 * the shown text does it update the label and send the index, not the text, to
 * controller.updateSex.
 */
package com.cyroza.ecloud;

import android.content.DialogInterface;

class GenderPickListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	GenderPickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		String sexOption = this.activity.sexOptions[which];
		if (!sexOption.equals(this.activity.tvUserSex.getText().toString())) {
			this.activity.tvUserSex.setText(sexOption);
			this.activity.controller.updateSex(which);
		}
	}
}
