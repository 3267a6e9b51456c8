/*
 * Dispatches the file helper screen's toolbar clicks by view id. Back closes the activity, and
 * download starts each checked task whose visible flag is clear. Forward packs the checked tasks
 * into maps for ForwardActivity, and delete asks for confirmation before DeleteConfirmListener
 * removes them. A task counts as checked when its paused flag is set.
 */
package com.cyroza.ecloud.im.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.TaskDetail;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;

@NBSInstrumented
class FileHelperClickListener implements View.OnClickListener {
	final FileHelperActivity activity;

	FileHelperClickListener(FileHelperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (v.getId() == R.id.btn_back) {
			activity.finish();
		} else if (v.getId() == R.id.tv_download) {
			// Counts checked tasks whose visible flag is clear; if none are found while the list
			// is non-empty, a toast is shown instead.
			int c = 0;
			for (TaskDetail task : activity.selectedFiles) {
				if (task.isPaused() && !task.isVisible()) {
					++c;
					// Row views are looked up by created time; a task whose row view is not cached
					// is still counted but not downloaded.
					View view = activity.itemViews.get(task.getCreatedTime());
					if (view != null) {
						FileHelperActivity.downloadItem(activity, view, task);
					}
				}
			}
			if (c == 0 && activity.selectedFiles.size() > 0) {
				Toast.makeText(
						activity,
						ECloudApp.getInstance().getResources()
								.getString(R.string.select_already_download),
						Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.tv_forwarding) {
			if (activity.selectedFiles.size() < 1) {
				// Each early return ends the trace first so enter and exit calls stay paired.
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			ArrayList<HashMap<String, Object>> files = new ArrayList<HashMap<String, Object>>();
			for (TaskDetail task : activity.selectedFiles) {
				if (!task.isPaused()) {
					continue;
				}
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("value", task.getFileName());
				map.put("filesize", task.getSortIndex());
				map.put("name", task.getTag());
				// A rank of 0 sends the thumbnail under url; any other rank sends the local file
				// name under filepath instead.
				if (task.getRank() == 0) {
					map.put("url", task.getThumbnail());
				} else {
					map.put("filepath", task.getFileName());
				}
				files.add(map);
			}
			// Stops when no task was checked, so ForwardActivity is opened only with at least one
			// file.
			if (files.size() < 1) {
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			Intent intent = new Intent(activity, ForwardActivity.class);
			// Uses the same contentType 4 and batch_forward extras that PhoneForwardClickListener
			// sends.
			intent.putExtra("contentType", 4);
			intent.putExtra("batch_forward", files);
			activity.startActivity(intent);
		} else if (v.getId() == R.id.tv_delete) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(ECloudApp.getInstance().getResources()
					.getString(R.string.hint));
			builder.setMessage(ECloudApp
					.getInstance()
					.getResources()
					.getString(
							(R.string.confirm_file_delete)));
			builder.setPositiveButton(ECloudApp.getInstance().getResources()
							.getString(R.string.delete_lable),
					new DeleteConfirmListener(this));
			builder.setNegativeButton(
					ECloudApp.getInstance().getResources()
							.getString(R.string.cancel), null);
			builder.show();
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
