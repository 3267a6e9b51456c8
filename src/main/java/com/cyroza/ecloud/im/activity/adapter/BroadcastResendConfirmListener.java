/*
 * The confirm button handler of BroadcastChatAdapter.showResendDialog. It passes the captured item
 * to the adapter's BroadcastItemListener.onResend, then closes the dialog.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.app.Dialog;
import android.view.View;

import com.cyroza.ecloud.model.SortableItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class BroadcastResendConfirmListener implements View.OnClickListener {
	private final Dialog dialog;
	private final SortableItem item;
	final BroadcastChatAdapter adapter;

	BroadcastResendConfirmListener(BroadcastChatAdapter adapter, SortableItem item, Dialog dialog) {
		this.adapter = adapter;
		this.item = item;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// 执行重发
		adapter.listener.onResend(item);
		dialog.dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}

}
