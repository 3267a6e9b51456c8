/*
 * Forwards every enabled file on the phone browser screen in one batch. Each file becomes a map of
 * path, size, name and an empty url, and the list goes to ForwardActivity with contentType 4 under
 * batch_forward. Nothing happens when the file list is null or no file is enabled.
 */
package com.cyroza.ecloud.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import com.cyroza.ecloud.im.data.FileItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;

@NBSInstrumented
class PhoneForwardClickListener implements View.OnClickListener {
	final FilePhoneActivity activity;

	PhoneForwardClickListener(FilePhoneActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		ArrayList<HashMap<String, Object>> files = new ArrayList<HashMap<String, Object>>();
		if (activity.files == null) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		for (FileItem file : activity.files) {
			// The enabled flag holds the batch selection, as PhoneItemClickListener sets it from
			// each checkbox.
			if (!file.getEnabled()) {
				continue;
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("value", file.getFile().getPath());
			// File.length returns a long, and the cast to int wraps sizes of 2^31 bytes or more;
			// 3,000,000,000 bytes becomes -1,294,967,296.
			map.put("filesize", (int) file.getFile().length());
			map.put("name", file.getFile().getName());
			map.put("url", "");
			files.add(map);
		}
		if (files.size() < 1) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		Intent intent = new Intent(activity, ForwardActivity.class);
		intent.putExtra("contentType", 4);
		intent.putExtra("batch_forward", files);
		activity.startActivity(intent);
		NBSEventTraceEngine.onClickEventExit();
	}
}
