/*
 * Handles taps on a failed broadcast's fail icon: getView tags the icon with its SortableItem, and
 * this reads the tag back and asks the adapter to show the resend confirmation dialog.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.view.View;

import com.cyroza.ecloud.model.SortableItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ResendClickListener implements View.OnClickListener {
	final BroadcastChatAdapter adapter;

	ResendClickListener(BroadcastChatAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		SortableItem item = (SortableItem) v.getTag();
		adapter.showResendDialog(item);
		NBSEventTraceEngine.onClickEventExit();
	}
}
