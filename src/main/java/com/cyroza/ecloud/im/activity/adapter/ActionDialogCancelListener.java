/*
 * Dismisses the dialog it was built with when clicked, wrapped in the trace engine's enter and
 * exit calls; the ChatAdapter reference is stored but onClick does not use it.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.app.Dialog;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ActionDialogCancelListener implements View.OnClickListener 
{
	final ChatAdapter owner;
	private final Dialog dialog;

	ActionDialogCancelListener(ChatAdapter owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) 
	{
		NBSEventTraceEngine.onClickEventEnter(v, this);
		dialog.dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}

}
