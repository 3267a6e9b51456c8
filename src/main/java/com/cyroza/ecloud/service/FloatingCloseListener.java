/*
 * Click handler that takes the service's floating view off the window manager and clears the
 * reference, leaving the service itself running. If nothing is shown, it does nothing.
 */
package com.cyroza.ecloud.service;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class FloatingCloseListener implements View.OnClickListener {
	private final FloatingWindowServer server;

	FloatingCloseListener(FloatingWindowServer server) {
		this.server = server;
	}

	@Override
	public void onClick(final View v) {
		NBSEventTraceEngine.onClickEventEnter(v, FloatingCloseListener.this);
		if (server.rootView != null) {
			server.windowManager.removeView(server.rootView);
			server.rootView = null;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
