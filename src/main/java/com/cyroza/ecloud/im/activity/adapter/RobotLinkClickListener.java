/*
 * Opens the TaskInfo's getThumbnail() string as a URI with ACTION_VIEW, leaving the system to
 * choose the app that shows it.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cyroza.ecloud.model.TaskInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class RobotLinkClickListener implements View.OnClickListener {
	final ChatAdapter owner;
	private final TaskInfo msg;

	RobotLinkClickListener(ChatAdapter owner, TaskInfo msg) {
		this.owner = owner;
		this.msg = msg;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		String data = msg.getThumbnail();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Uri.parse does not validate the string. If no activity can handle the intent,
		// startActivity throws ActivityNotFoundException.
		intent.setData(Uri.parse(data));
		owner.context.startActivity(intent);
		NBSEventTraceEngine.onClickEventExit();
	}

}
