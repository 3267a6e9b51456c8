/*
 * Opens ChatUpdataActivity, passing the TaskInfo's getLocalPath() as the "groupid" extra and the
 * ChatSummary's getTag() as "subject". Both objects are captured when the listener is created, so
 * a click sends the values bound at that time, not anything read from the clicked view.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.Intent;
import android.view.View;

import com.cyroza.ecloud.im.activity.ChatUpdataActivity;
import com.cyroza.ecloud.model.ChatSummary;
import com.cyroza.ecloud.model.TaskInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class GroupUpdateClickListener implements View.OnClickListener {
	final ChatAdapter owner;
	private final TaskInfo msg;
	private final ChatSummary rankedItem;
	GroupUpdateClickListener(ChatAdapter owner, TaskInfo msg, ChatSummary rankedItem) {
		this.owner = owner;
		this.msg = msg;
		this.rankedItem = rankedItem;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Uses ChatAdapter's context field for both the intent and startActivity.
		Intent intent = new Intent(owner.context, ChatUpdataActivity.class);
		intent.putExtra("groupid", msg.getLocalPath());
		intent.putExtra("subject", rankedItem.getTag());
		owner.context.startActivity(intent);
		NBSEventTraceEngine.onClickEventExit();
	}
}
