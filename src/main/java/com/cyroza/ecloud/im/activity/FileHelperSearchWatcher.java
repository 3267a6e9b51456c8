/*
 * Filters the helper screen's shown list as the search text changes: selectedFiles is rebuilt from
 * allFiles with each task whose tag contains the text, ignoring case, and then the adapter
 * redraws.
 */
package com.cyroza.ecloud.im.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyroza.ecloud.model.TaskDetail;

class FileHelperSearchWatcher implements TextWatcher {
	final FileHelperActivity activity;

	FileHelperSearchWatcher(FileHelperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		String condition = s.toString().toLowerCase();
		activity.selectedFiles.clear();
		// Only matching tasks stay in selectedFiles, so the download, forward and delete actions
		// then act on the filtered rows alone.
		for (int i = 0; i < activity.allFiles.size(); i++) {
			TaskDetail item = activity.allFiles.get(i);
			if (item.getTag().toLowerCase().contains(condition)) {
				activity.selectedFiles.add(item);
			}
		}
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
