/*
 * On confirm, clears all records of this chat through clearAllRecords, empties the shown list,
 * redraws it and resets the list view. The progress dialog opens and closes within the same call,
 * after the controller returns.
 */
package com.cyroza.ecloud.im.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.cyroza.ecloud.R;

class ChatRecordDeleteConfirmListener implements DialogInterface.OnClickListener {
    final ChatContentRecordActivity activity;

    ChatRecordDeleteConfirmListener(ChatContentRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.progressDialog = ProgressDialog.show(activity, null, activity.getResources().getString(R.string.deleting_chat), true, false);
        activity.recordController.clearAllRecords();
        activity.records.clear();
        activity.recordAdapter.notifyDataSetChanged();
        activity.listView.reset();
        activity.progressDialog.dismiss();
    }
}
