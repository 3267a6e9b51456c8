/*
 * Hands a click to the chat info controller's group action. The NBS enter and exit trace calls
 * around it record the click as one traced event.
 */
package com.cyroza.ecloud.im.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatInfoGroupListener implements View.OnClickListener {
	final ChatInfoActivity activity;
	
	ChatInfoGroupListener(ChatInfoActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		activity.chatInfoController.handleGroupAction();
		NBSEventTraceEngine.onClickEventExit();
	}
}
