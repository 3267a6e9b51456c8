/*
 * Handles a tap on a phone browser row, first recording the tapped file's parent as the current
 * directory. In batch mode it flips the row's checkbox into the item's enabled flag; outside batch
 * mode a readable file is opened. In either mode a readable directory replaces the list with its
 * sorted contents.
 */
package com.cyroza.ecloud.im.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CheckBox;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.data.FileItem;
import com.cyroza.ecloud.utils.FileUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;

@NBSInstrumented
class PhoneItemClickListener implements View.OnClickListener {
	final FilePhoneActivity.FileAdapter owner;
	private final int position;

	PhoneItemClickListener(FilePhoneActivity.FileAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Set before any branch, so even a tap that changes nothing else moves currentDir to the
		// tapped item's parent.
		owner.activity.currentDir = owner.files.get(position).getFile()
				.getParentFile();
		File file = owner.files.get(position).getFile();
		if (owner.batchMode) {
			CheckBox cb = (CheckBox) v.findViewById(R.id.item_phone_cb);
			boolean checked = cb.isChecked();
			cb.setChecked(!checked);
			owner.files.get(position).setEnabled(!checked);
			if (file.exists() && file.canRead() && file.isDirectory()) {
				File files[] = FileUtils.sortFiles(file.listFiles());
				// An empty directory leaves the old entries in the list, but the adapter is still
				// redrawn below.
				if (files.length > 0) {
					owner.files.clear();
					for (int i = 0; i < files.length; i++) {
						owner.files.add(new FileItem(files[i],
								files[i].getName(), false));
					}
				}
				owner.notifyDataSetChanged();
			}
		} else if (file.exists() && file.canRead()) {
			if (file.isDirectory()) {
				File files[] = FileUtils.sortFiles(file.listFiles());
				if (files.length > 0) {
					owner.files.clear();
					for (int i = 0; i < files.length; i++) {
						owner.files.add(new FileItem(files[i],
								files[i].getName(), false));
					}
				}
				owner.notifyDataSetChanged();
			} else {
				owner.openFile(owner.files.get(position));
			}
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
