/*
 * Returns the picker's current path as a one-element paths list with RESULT_OK and closes the
 * picker; when currentPath is null, the list is sent empty, still with RESULT_OK.
 */
package com.cyroza.ecloud.im.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

class SingleFileConfirmListener implements DialogInterface.OnClickListener {
	final FileSelectActivity activity;

	SingleFileConfirmListener(FileSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		List<String> paths = new ArrayList<String>();
		if (activity.currentPath != null) {
			paths.add(activity.currentPath);
		}
		Intent intent = new Intent();
		intent.putStringArrayListExtra("paths", (ArrayList<String>) paths);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
