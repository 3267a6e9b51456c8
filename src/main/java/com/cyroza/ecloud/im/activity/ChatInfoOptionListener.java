/*
 * Opens the activity's clear-all confirmation on click. The NBS enter and exit calls around it
 * record the click for event tracing.
 */
package com.cyroza.ecloud.im.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatInfoOptionListener implements View.OnClickListener{
	final ChatInfoActivity activity;
	ChatInfoOptionListener(ChatInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		activity.showClearAllDialog();
		NBSEventTraceEngine.onClickEventExit();
	}
}
