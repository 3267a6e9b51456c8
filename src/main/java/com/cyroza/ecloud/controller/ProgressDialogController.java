/*
 * Keeps the base activity controller's behaviour. The only change is that its result handler is a
 * ProgressResultHandler bound to this controller.
 */
package com.cyroza.ecloud.controller;

import android.app.Activity;

import com.cyroza.ecloud.callback.LoginView;

public class ProgressDialogController extends BaseActivityController {
	public ProgressDialogController(final Activity activity,
			final LoginView loginView) {
		super(activity, loginView);
	}

	@Override
	protected void initResultHandler() {
		this.handler = new ProgressResultHandler(this);
	}
}
