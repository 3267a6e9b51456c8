/*
 * Rebuilds the picker's filtered list whenever the search text changes. It keeps each task whose
 * tag contains the text, ignoring case, and whose visible flag is set, then redraws the list and
 * recounts selections.
 */
package com.cyroza.ecloud.im.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyroza.ecloud.model.TaskDetail;

class FileSelectSearchWatcher implements TextWatcher {
	final FileSelectActivity activity;

	FileSelectSearchWatcher(FileSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String condition = s.toString().toLowerCase();
		activity.filteredFiles.clear();
		for (int i = 0; i < activity.allFiles.size(); i++) {
			TaskDetail item = activity.allFiles.get(i);
			if (item.getTag().toLowerCase().contains(condition)
					&& item.isVisible()) {
				activity.filteredFiles.add(item);
			}
		}
		activity.adapter.notifyDataSetChanged();
		// Recounted after filtering, because checked files the filter drops are no longer in the
		// list that the send actions read.
		activity.updateSelectedCount();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
