/*
 * Confirms sending from the mobile-network warning. It collects the file names of every checked
 * task, meaning its paused flag is set, in the picker's filtered list, returns them as the paths
 * extra with RESULT_OK, and closes the picker.
 */
package com.cyroza.ecloud.im.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.cyroza.ecloud.model.TaskDetail;

import java.util.ArrayList;
import java.util.List;

class FileSendConfirmListener implements DialogInterface.OnClickListener {
	final FileSelectClickListener owner;

	FileSendConfirmListener(FileSelectClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		List<String> paths = new ArrayList<String>();
		// Same collection as the direct send in FileSelectClickListener, but with no check that
		// the selection count is above zero.
		for (int i = 0; i < owner.activity.filteredFiles.size(); i++) {
			TaskDetail fileTask = owner.activity.filteredFiles.get(i);
			if (fileTask.isPaused()) {
				paths.add(fileTask.getFileName());
			}
		}
		Intent intent = new Intent();
		intent.putStringArrayListExtra("paths", (ArrayList<String>) paths);
		owner.activity.setResult(Activity.RESULT_OK, intent);
		owner.activity.finish();
	}
}
