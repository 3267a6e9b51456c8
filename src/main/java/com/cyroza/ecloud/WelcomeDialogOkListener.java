/*
 * OK-button handler for the welcome notice dialog: it dismisses the dialog, then finishes the
 * WelcomeActivity held by the owning runnable.
 */
package com.cyroza.ecloud;

import android.content.DialogInterface;

class WelcomeDialogOkListener implements DialogInterface.OnClickListener {
	final WelcomeDialogRunnable dialog;

	WelcomeDialogOkListener(WelcomeDialogRunnable dialog) {
		this.dialog = dialog;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
		this.dialog.activity.finish();
	}
}
