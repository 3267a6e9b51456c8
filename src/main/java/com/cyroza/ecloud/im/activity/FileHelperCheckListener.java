/*
 * Toggles one row's checkbox in batch mode and copies the new state into that task's paused flag,
 * which the helper screen's batch actions read as the selection.
 */
package com.cyroza.ecloud.im.activity;

import android.view.View;
import android.widget.CheckBox;

import com.cyroza.ecloud.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class FileHelperCheckListener implements View.OnClickListener {
	final FileHelperActivity.FileAdapter owner;
	private final int position;

	FileHelperCheckListener(FileHelperActivity.FileAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (owner.batchMode) {
			CheckBox cb = (CheckBox) v.findViewById(R.id.cb_file);
			boolean checked = cb.isChecked();
			cb.setChecked(!checked);
			owner.files.get(position).setPaused(!checked);
			// Only a newly checked row starts a DownloadTask; unchecking does not stop one.
			if (!checked) {
				new FileHelperActivity.DownloadTask(
						owner.files.get(position)).start();
			}
		}
		// Runs outside the batch-mode check, so the batch buttons are refreshed on every click.
		owner.activity.updateBatchButtons();
		NBSEventTraceEngine.onClickEventExit();
	}
}
