/*
 * Replaces the base finish task's step of opening the main screen: it sets result code 200 on the
 * given activity and finishes it, which returns control to whatever started that activity.
 */
package com.cyroza.ecloud.controller;

import android.app.Activity;
import android.app.ProgressDialog;

class ActivityFinishTask extends BaseActivityController.BaseFinishTask {
	final ProgressResultHandler owner;

	ActivityFinishTask(ProgressResultHandler progressResultHandler,
			ProgressDialog progressDialog, Activity activity) {
		super(progressDialog, activity);
		this.owner = progressResultHandler;
	}

	@Override
	protected void openMainActivity(final Activity activity) {
		activity.setResult(200);
		activity.finish();
	}
}
