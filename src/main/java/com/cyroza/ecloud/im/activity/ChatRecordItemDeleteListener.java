/*
 * Deletes the one chat summary fixed when the dialog was built. The controller deletes the stored
 * record by its title, then that same object is removed from the shown list and the list is
 * redrawn.
 */
package com.cyroza.ecloud.im.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.ChatSummary;

class ChatRecordItemDeleteListener implements DialogInterface.OnClickListener {
    final ChatRecordActivity activity;
    private final ChatSummary item;

    ChatRecordItemDeleteListener(ChatRecordActivity activity, ChatSummary item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.loadingDialog = ProgressDialog.show(activity, null, activity.getResources().getString(R.string.deleting_chat_record), true, false);
        activity.recordController.deleteRecord(item.getTitle());
        // remove(item) matches by equals, so the row disappears only if records holds this object
        // or an equal one.
        activity.records.remove(item);
        activity.recordAdapter.notifyDataSetChanged();
        activity.loadingDialog.dismiss();
    }
}
