/*
 * The cancel button handler of BroadcastChatAdapter.showResendDialog. It only dismisses the
 * dialog, between the trace engine's enter and exit calls, so nothing is resent; the adapter field
 * is kept but not used here.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.app.Dialog;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class BroadcastResendCancelListener implements View.OnClickListener 
{
	private final Dialog dialog;
	final BroadcastChatAdapter adapter;

	BroadcastResendCancelListener(BroadcastChatAdapter adapter, Dialog dialog) {
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		dialog.dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}
}
