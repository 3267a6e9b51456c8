/*
 * Click listener that forwards a click to BaseActivity.onActionClick. The call sits between
 * NBSEventTraceEngine enter and exit calls so the tracer records the whole handler.
 */
package com.cyroza.ecloud;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class BaseActionClickListener implements View.OnClickListener {
	final BaseActivity activity;

	BaseActionClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		this.activity.onActionClick();
		NBSEventTraceEngine.onClickEventExit();
	}
}
