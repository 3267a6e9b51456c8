package com.cyroza.ecloud.im.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Toggles topToggle through the controller. The NBS enter and exit calls wrap the click for event
 * tracing.
 */
@NBSInstrumented
class ChatInfoToggleListener implements View.OnClickListener {
	final ChatInfoActivity activity;

	ChatInfoToggleListener(ChatInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		activity.chatInfoController.toggle(activity.topToggle);
		NBSEventTraceEngine.onClickEventExit();
	}
}
