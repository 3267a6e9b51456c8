/*
 * Opens ImageViewActivity for a tapped chat row whose item has error code 1 and a non-empty file
 * name. The file name is passed as the source and the item's progress value under KEY_ID. The
 * static ChatActivity.skipItemClick flag lets one click be swallowed.
 */
package com.cyroza.ecloud.im.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cyroza.ecloud.ImageViewActivity;
import com.cyroza.ecloud.model.TaskInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ImageItemClickListener implements AdapterView.OnItemClickListener {
	final ChatActivity chatActivity;

	ImageItemClickListener(ChatActivity chatActivity) {
		this.chatActivity = chatActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		// The flag is one-shot: it is cleared here so only this click is skipped, and the trace
		// exit still runs before the early return.
		if (ChatActivity.skipItemClick) {
			ChatActivity.skipItemClick = false;
			NBSEventTraceEngine.onItemClickExit();
			return;
		}
		// List positions are offset by one header row
		TaskInfo ti = chatActivity.chatItems.get(position - 1);
		if (ti.getErrorCode() == 1 && !TextUtils.isEmpty(ti.getFileName())) {
			Intent intent = new Intent(chatActivity, ImageViewActivity.class);
			intent.putExtra(ImageViewActivity.KEY_TYPE, ImageViewActivity.KEY_FILE);
			intent.putExtra(ImageViewActivity.KEY_SOURCE, ti.getFileName());
			// The value under KEY_ID is the item's getProgress() result.
			intent.putExtra(ImageViewActivity.KEY_ID, ti.getProgress());
			chatActivity.startActivity(intent);
		}
		NBSEventTraceEngine.onItemClickExit();
	}
}
