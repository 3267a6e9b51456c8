/*
 * Opens the rename screen for this chat, passing the chat id as groupid and the current subject.
 * It waits for the answer under REQUEST_RENAME; ChatUpdateSubjectRunnable returns the new subject
 * as a result extra.
 */
package com.cyroza.ecloud.im.activity;

import android.content.Intent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatInfoUpdateClickListener implements View.OnClickListener {
	final ChatInfoActivity activity;

	ChatInfoUpdateClickListener(ChatInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		Intent intent = new Intent(activity, ChatUpdataActivity.class);
		intent.putExtra("groupid", activity.chatId);
		intent.putExtra("subject", activity.subject);
		activity.startActivityForResult(intent, ChatInfoActivity.REQUEST_RENAME);
		NBSEventTraceEngine.onClickEventExit();

	}
}
