/*
 * On confirm, deletes every chat record through the controller, then empties the in-memory list
 * and redraws it. The progress dialog is shown and dismissed within this one call, after
 * deleteAllRecords returns.
 */
package com.cyroza.ecloud.im.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.cyroza.ecloud.R;

class ChatRecordDeleteAllListener implements DialogInterface.OnClickListener {
    final ChatRecordActivity activity;

    ChatRecordDeleteAllListener(ChatRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.loadingDialog = ProgressDialog.show(activity, null, activity.getResources().getString(R.string.deletingAllChat), true, false);
        activity.recordController.deleteAllRecords();
        activity.records.clear();
        activity.recordAdapter.notifyDataSetChanged();
        activity.loadingDialog.dismiss();
    }
}
