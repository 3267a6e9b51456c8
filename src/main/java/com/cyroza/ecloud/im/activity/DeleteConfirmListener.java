/*
 * Handles the delete dialog's confirm button. It removes every task in the activity's shown list
 * whose paused flag is set, which marks a checked row. For each one it deletes the local file and
 * the database row, then reloads the full list from the database.
 */
package com.cyroza.ecloud.im.activity;

import android.content.DialogInterface;

import com.cyroza.ecloud.model.TaskDetail;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final FileHelperClickListener owner;

	DeleteConfirmListener(FileHelperClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		for (int i = 0; i < owner.activity.selectedFiles.size(); i++) {
			TaskDetail task = owner.activity.selectedFiles.get(i);
			if (!task.isPaused()) {
				continue;
			}
			File file = new File(task.getFileName());
			if (file != null) {
				file.delete();
			}
			owner.activity.selectedFiles.remove(i);
			// Steps back after a removal so the element that shifted into slot i is still visited;
			// removing index 2 of five moves the old index 3 into 2.
			i--;
			owner.activity.database.deleteById(task.getId());
		}
		owner.activity.adapter.notifyDataSetChanged();
		owner.activity.allFiles.clear();
		owner.activity.allFiles = owner.activity.database.queryAll(
				owner.activity.parentId);
	}
}
