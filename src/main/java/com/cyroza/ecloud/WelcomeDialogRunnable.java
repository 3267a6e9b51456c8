/*
 * Runnable that shows a one-button notice with the given message over the welcome activity;
 * pressing OK finishes the activity through WelcomeDialogOkListener.
 */
package com.cyroza.ecloud;

import android.app.AlertDialog;

class WelcomeDialogRunnable implements Runnable {
	final WelcomeActivity activity;
	private final String message;

	WelcomeDialogRunnable(WelcomeActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(this.activity.getResources().getString(R.string.hint));
		builder.setMessage(this.message);
		builder.setPositiveButton(
				this.activity.getResources().getString(R.string.ok),
				new WelcomeDialogOkListener(this));
		// Exceptions from show are swallowed; if the dialog cannot be shown, nothing appears and
		// the activity is not finished here.
		try {
			builder.show();
		} catch (Exception e) {
		}
	}
}
