/*
 * Toggles one picker row: the checkbox flips, the task's paused flag takes the new state, and the
 * activity recounts its selections.
 */
package com.cyroza.ecloud.im.activity;

import android.view.View;
import android.widget.CheckBox;

import com.cyroza.ecloud.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class FileSelectItemClickListener implements View.OnClickListener {
	final FileSelectActivity.FileSelectAdapter owner;
	private final int position;

	FileSelectItemClickListener(FileSelectActivity.FileSelectAdapter owner,
			int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		owner.activity.refreshList();
		CheckBox cb = (CheckBox) v.findViewById(R.id.cb_file);
		boolean checked = cb.isChecked();
		cb.setChecked(!checked);
		// The position was fixed when the listener was bound, so it indexes the adapter's files
		// list in the order it had then.
		owner.files.get(position).setPaused(!checked);
		// Runs after setPaused so the count includes this row's new state.
		owner.activity.updateSelectedCount();
		NBSEventTraceEngine.onClickEventExit();
	}
}
