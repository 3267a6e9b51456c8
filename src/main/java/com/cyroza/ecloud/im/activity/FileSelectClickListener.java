/*
 * Handles the file picker's back and send buttons. On a mobile network, send first shows a warning
 * whose confirm button, FileSendConfirmListener, returns the paths. Otherwise, if any file is
 * selected, the file names of the checked tasks in the filtered list are returned directly as the
 * paths extra with RESULT_OK, and the picker closes.
 */
package com.cyroza.ecloud.im.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.TaskDetail;
import com.cyroza.ecloud.network.NetworkUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
class FileSelectClickListener implements View.OnClickListener {
	final FileSelectActivity activity;

	FileSelectClickListener(FileSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (v.getId() == R.id.btn_back) {
			activity.finish();
		} else if (v.getId() == R.id.btn_send) {
			// The network check comes before the selection count, so the warning also appears with
			// nothing selected, and confirming it then returns an empty list.
			if (NetworkUtils.getNetworkType().equals("mobile")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(activity.getResources().getString(
						R.string.network_type_hint_upload));
				builder.setTitle(activity.getResources().getString(
						R.string.hint));
				builder.setPositiveButton(
						activity.getResources().getString(R.string.ok),
						new FileSendConfirmListener(this));
				builder.setNegativeButton(
						ECloudApp.getInstance().getResources()
								.getString(R.string.cancel), null);
				builder.show();
			} else if (activity.selectedCount > 0) {
				List<String> paths = new ArrayList<String>();
				for (int i = 0; i < activity.filteredFiles.size(); i++) {
					TaskDetail fileTask = activity.filteredFiles.get(i);
					// The paused flag marks a checked file, as FileSelectItemClickListener sets it
					// from the checkbox.
					if (fileTask.isPaused()) {
						paths.add(fileTask.getFileName());
					}
				}
				Intent intent = new Intent();
				// The cast holds because paths was created as an ArrayList.
				intent.putStringArrayListExtra("paths", (ArrayList<String>) paths);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
