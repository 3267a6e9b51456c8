/*
 * Click handler for one row of a file-browser adapter, bound to a fixed position. Tapping a folder
 * whose listing is non-empty replaces the adapter's items with its sorted entries, all unchecked.
 * A folder whose getTotalSpace() is 0 shows an "empty folder" toast instead. In batch mode the
 * row's checkbox toggles and the item's enabled flag follows it, and plain files are not opened;
 * otherwise a plain file goes to adapter.openFile. Both modes set the activity's currentDir to the
 * parent of the tapped item.
 */
package com.cyroza.ecloud.im.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.data.FileItem;
import com.cyroza.ecloud.utils.FileUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;

@NBSInstrumented
class SdFileItemClickListener implements View.OnClickListener {
	/**
	 * position is fixed when the listener is created, so a row rebound to another item needs a new
	 * listener.
	 */
	private final int position;
	final SDActivity.FileListAdapter adapter;

	SdFileItemClickListener(SDActivity.FileListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view,this);
        if (adapter.batchMode) {
			CheckBox button = (CheckBox) view.findViewById(R.id.item_cb);
			boolean checked = button.isChecked();
			button.setChecked(!checked);
			// The item's enabled flag stores the new checked state, which is the negation of the
			// old one.
			adapter.items.get(position).setEnabled(!checked);
			// currentDir becomes the tapped item's parent, not the folder that is then listed.
			adapter.activity.currentDir = adapter.items.get(position).getFile()
					.getParentFile();
			if (adapter.items.get(position).getFile()
					.isDirectory()
					&& adapter.items.get(position).getFile()
					.getTotalSpace() > 0) {

				// listFiles() returns null on an I/O error or for a non-directory. In that case,
				// or with no entries, the tap changes nothing beyond currentDir and the checkbox.
				if (adapter.items.get(position).getFile()
						.listFiles() != null
						&& adapter.items.get(position).getFile()
						.listFiles().length > 0) {

					File[] files = adapter.items.get(position).getFile()
							.listFiles();

					// 排序
					FileUtils.sortFiles(files);

					// The old items are dropped, so entering a folder discards the checked state
					// of the rows shown before.
					adapter.items.clear();
					for (int i = 0; i < files.length; i++) {

						// Each new entry starts with enabled set to false, which means unchecked.
						FileItem item = new FileItem(files[i],
								files[i].getName(), false);
						adapter.items.add(item);
					}
					adapter.notifyDataSetChanged();
				}

			} else if (adapter.items.get(position).getFile()
					.isDirectory()
					&& adapter.items.get(position).getFile()
					.getTotalSpace() == 0) {
				Toast.makeText(adapter.context, "空文件夹", Toast.LENGTH_SHORT).show();
			}
		} else {
			adapter.activity.currentDir = adapter.items.get(position).getFile()
					.getParentFile();
			if (adapter.items.get(position).getFile().isDirectory()
					&& adapter.items.get(position).getFile()
					.getTotalSpace() > 0) {

				if (adapter.items.get(position).getFile().listFiles() != null
						&& adapter.items.get(position).getFile()
						.listFiles().length > 0) {

					File[] files = adapter.items.get(position).getFile()
							.listFiles();

					// 排序
					FileUtils.sortFiles(files);

					adapter.items.clear();
					for (int i = 0; i < files.length; i++) {

						FileItem item = new FileItem(files[i],
								files[i].getName(), false);
						adapter.items.add(item);
					}
					adapter.notifyDataSetChanged();
				}
			} else if (adapter.items.get(position).getFile()
					.isDirectory()
					&& adapter.items.get(position).getFile()
					.getTotalSpace() == 0) {
				Toast.makeText(adapter.context, "空文件夹", Toast.LENGTH_SHORT).show();
			} else {
				// Only outside batch mode does a non-directory entry reach openFile.
				adapter.openFile(adapter.items.get(position));
			}
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
