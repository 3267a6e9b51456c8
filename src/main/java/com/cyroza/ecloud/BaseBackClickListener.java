/*
 * Click listener that forwards a click to BaseActivity.onBackClick. The call sits between
 * NBSEventTraceEngine enter and exit calls so the tracer records the whole handler.
 */
package com.cyroza.ecloud;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class BaseBackClickListener implements View.OnClickListener {
	final BaseActivity activity;

	BaseBackClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		this.activity.onBackClick();
		NBSEventTraceEngine.onClickEventExit();
	}
}
