/*
 * Click listener that finishes the voice-to-text activity. It brackets the call with
 * NBSEventTraceEngine enter and exit calls so the click is traced, and the exit call must come
 * after the work.
 */
package com.cyroza.ecloud;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class BackClickListener implements View.OnClickListener {
	final VoiceToTextActivity activity;

	BackClickListener(VoiceToTextActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		this.activity.finish();
		NBSEventTraceEngine.onClickEventExit();
	}
}
