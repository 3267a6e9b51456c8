/*
 * Forwards one phone file to ForwardActivity with contentType 4 and single-file extras for its
 * absolute path, size, name and an empty url. The item is fixed when the listener is built, and
 * directories are ignored.
 */
package com.cyroza.ecloud.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import com.cyroza.ecloud.im.data.FileItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class PhoneItemForwardListener implements View.OnClickListener {
	final FilePhoneActivity.FileAdapter owner;
	private final FileItem item;

	PhoneItemForwardListener(FilePhoneActivity.FileAdapter owner,
			FileItem item) {
		this.owner = owner;
		this.item = item;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (item.getFile().isFile()) {
			Intent intent = new Intent(owner.activity, ForwardActivity.class);
			intent.putExtra("contentType", 4);
			intent.putExtra("value", item.getFile().getAbsolutePath());
			// The long length is cast to int, so files of 2^31 bytes or more wrap to a wrong,
			// possibly negative size.
			intent.putExtra("filesize", (int) item.getFile().length());
			intent.putExtra("name", item.getFile().getName());
			intent.putExtra("url", "");
			owner.activity.startActivity(intent);
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
