package com.cyroza.ecloud.im.activity.adapter;

import android.app.Dialog;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class DismissDialogListener5 implements View.OnClickListener 
{
	private final Dialog dialog;
	final BroadcastAdapter2 adapter;

	DismissDialogListener5(BroadcastAdapter2 adapter, Dialog dialog) {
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
