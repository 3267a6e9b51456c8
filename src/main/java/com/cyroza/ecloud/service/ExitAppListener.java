/*
 * On click, removes the service's floating view if it is shown, finishes every non-null activity
 * in ECloudApp.activityStack, stops the service and then kills the app's own process.
 */
package com.cyroza.ecloud.service;

import android.app.Activity;
import android.view.View;

import com.cyroza.ecloud.ECloudApp;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ExitAppListener implements View.OnClickListener {
	private final FloatingWindowServer server;

	ExitAppListener(FloatingWindowServer server) {
		this.server = server;
	}

	@Override
	public void onClick(final View v) {
		NBSEventTraceEngine.onClickEventEnter(v, ExitAppListener.this);
		// Clearing rootView after removal means a repeat click skips removeView.
		if (server.rootView != null) {
			server.windowManager.removeView(server.rootView);
			server.rootView = null;
		}

		for (Activity ac : ECloudApp.activityStack) {
			if (ac != null) {
				ac.finish();
			}
		}

		server.stopSelf();// Service
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
		NBSEventTraceEngine.onClickEventExit();
	}
}
