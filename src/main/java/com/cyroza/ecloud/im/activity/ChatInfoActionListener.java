/*
 * Turns a click into the activity's delete-and-exit confirmation dialog. The NBS trace calls mark
 * the start and end of the click.
 */
package com.cyroza.ecloud.im.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatInfoActionListener implements View.OnClickListener{
	final ChatInfoActivity activity;
	
	ChatInfoActionListener(ChatInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		activity.showDeleteAndExitDialog();
		NBSEventTraceEngine.onClickEventExit();
	}
}
