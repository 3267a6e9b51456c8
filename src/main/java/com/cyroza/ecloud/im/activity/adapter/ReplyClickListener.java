/*
 * Opens BroadcastReplyActivity for the SortableItem that BroadcastChatAdapter.getView stored as
 * the clicked view's tag.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.Intent;
import android.view.View;

import com.cyroza.ecloud.im.activity.BroadcastReplyActivity;
import com.cyroza.ecloud.model.SortableItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ReplyClickListener implements View.OnClickListener 
{
	final BroadcastChatAdapter adapter;
	
	ReplyClickListener(BroadcastChatAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		Intent it = new Intent(adapter.getContext(), BroadcastReplyActivity.class);
		// getName() becomes the "chatid" extra, and getAvatarUrl() becomes "broadcastid", the same
		// value getView parses as the broadcast id for its reply count.
		SortableItem item = (SortableItem) v.getTag();
		it.putExtra("chatid", item.getName());
		it.putExtra("broadcastid", item.getAvatarUrl());
		adapter.getContext().startActivity(it);
		NBSEventTraceEngine.onClickEventExit();
	}
}
