/*
 * Passes a click on to FlyUploadActivity.closeKeyboardAndFinish, between the trace engine's enter
 * and exit calls.
 */
package com.cyroza.ecloud.im.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class FlyUploadClickListener implements View.OnClickListener {
	final FlyUploadActivity activity;

	FlyUploadClickListener(FlyUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		activity.closeKeyboardAndFinish();
		NBSEventTraceEngine.onClickEventExit();
	}
}
