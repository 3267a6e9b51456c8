/*
 * Fail-icon handler set by SendStatusHandler after an upload failure. At click time it reads the
 * handler's item field, the item from the last message the handler processed, and opens the
 * adapter's resend dialog for it.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class RetrySendClickListener implements View.OnClickListener 
{

	final BroadcastChatAdapter.SendStatusHandler handler;

	RetrySendClickListener(BroadcastChatAdapter.SendStatusHandler handler) 
	{
		this.handler = handler;
	}
	
	@Override
	public void onClick(View v)
	{
		NBSEventTraceEngine.onClickEventEnter(v, this);
		handler.adapter.showResendDialog(handler.item);
		NBSEventTraceEngine.onClickEventExit();
	}

}
