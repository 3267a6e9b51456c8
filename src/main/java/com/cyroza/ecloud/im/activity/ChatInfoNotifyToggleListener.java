package com.cyroza.ecloud.im.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatInfoNotifyToggleListener implements View.OnClickListener {
	final ChatInfoActivity activity;

	ChatInfoNotifyToggleListener(ChatInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Asks the controller for the opposite of addContactChecked. The field itself is not changed
		// here.
		if (activity.addContactChecked)
			activity.chatInfoController.setNotify(false);
		else
			activity.chatInfoController.setNotify(true);
		NBSEventTraceEngine.onClickEventExit();
	}
}
