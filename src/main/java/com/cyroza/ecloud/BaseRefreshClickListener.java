/*
 * Click listener that forwards a click to BaseActivity.onRefreshClick. The call sits between
 * NBSEventTraceEngine enter and exit calls so the tracer records the whole handler.
 */
package com.cyroza.ecloud;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class BaseRefreshClickListener implements View.OnClickListener {
	final BaseActivity activity;

	BaseRefreshClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		this.activity.onRefreshClick();
		NBSEventTraceEngine.onClickEventExit();
	}
}
