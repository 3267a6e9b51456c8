/*
 * Opens FlyUploadActivity for a tapped entry, passing its FileTask as the flymodel extra, but only
 * when the task's progress value is 3; taps on other entries do nothing.
 */
package com.cyroza.ecloud.im.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyroza.ecloud.model.FileTask;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class FlyItemClickListener implements AdapterView.OnItemClickListener {
	final FlyActivity activity;

	FlyItemClickListener(FlyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		// The row position indexes activity.tasks directly, so that list must be in the same order
		// as the adapter's rows.
		FileTask fileTask = activity.tasks.get(position);
		if (fileTask.getProgress() == 3) {
			Intent intent = new Intent(activity, FlyUploadActivity.class);
			intent.putExtra("flymodel", fileTask);
			activity.startActivity(intent);
		}
		NBSEventTraceEngine.onItemClickExit();
	}
}
