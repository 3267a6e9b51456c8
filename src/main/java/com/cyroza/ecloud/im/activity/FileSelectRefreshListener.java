/*
 * Passes a click on to the picker activity's refreshList; it holds the adapter only to reach that
 * activity.
 */
package com.cyroza.ecloud.im.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class FileSelectRefreshListener implements View.OnClickListener {
	final FileSelectActivity.FileSelectAdapter owner;

	FileSelectRefreshListener(FileSelectActivity.FileSelectAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		owner.activity.refreshList();
		NBSEventTraceEngine.onClickEventExit();
	}
}
