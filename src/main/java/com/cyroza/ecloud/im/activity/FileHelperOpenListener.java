/*
 * Handles a row's action button. If the button's label equals the open string, the task is opened;
 * otherwise it is downloaded. The row view is the button's parent and carries the adapter's
 * ViewHolder as its tag.
 */
package com.cyroza.ecloud.im.activity;

import android.view.View;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class FileHelperOpenListener implements View.OnClickListener {
	final FileHelperActivity.FileAdapter owner;
	private final int position;

	FileHelperOpenListener(FileHelperActivity.FileAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		View view = (View) v.getParent();
		FileHelperActivity.FileAdapter.ViewHolder holder = (FileHelperActivity.FileAdapter.ViewHolder) view
				.getTag();
		if (ECloudApp.getInstance().getResources().getString(R.string.open)
				.equals(holder.actionButton.getText())) {
			// Reads selectedFiles, the search-filtered list, at the position captured when the
			// listener was made, so that list must not have changed since the row was bound.
			owner.openFile(owner.activity.selectedFiles.get(position));
		} else {
			FileHelperActivity.downloadItem(owner.activity, view,
					owner.activity.selectedFiles.get(position));
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
