/*
 * Opens the image viewer for a tapped Yhwy chat message when its error code is 1 and its file name
 * is non-empty. The file name is passed as the source and the message's progress value as the
 * viewer id.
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
class YhwyImageItemClickListener implements AdapterView.OnItemClickListener {
	final YhwyChatActivity activity;

	YhwyImageItemClickListener(YhwyChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view,position,this);
        // position indexes activity.messages directly, so that list must match the adapter's rows
        // one for one.
        TaskInfo taskInfo = activity.messages.get(position);
		if (taskInfo.getErrorCode() == 1) {
			if (!TextUtils.isEmpty(taskInfo.getFileName())) {

				Intent intent = new Intent(activity, ImageViewActivity.class);
				intent.putExtra(ImageViewActivity.KEY_TYPE,
						ImageViewActivity.KEY_FILE);
				intent.putExtra(ImageViewActivity.KEY_SOURCE,
						taskInfo.getFileName());
				// getProgress() is passed as KEY_ID, whereas the broadcast image listener always
				// passes 0.
				intent.putExtra(ImageViewActivity.KEY_ID,
						taskInfo.getProgress());

				activity.startActivity(intent);
			}
		}
		NBSEventTraceEngine.onItemClickExit();
	}
}
