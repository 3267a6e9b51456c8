/*
 * Runs when clearing is confirmed. It shows a non-cancelable indeterminate progress dialog, stores
 * it on the activity because this listener never dismisses it, closes the prompt and asks the
 * controller to clear the records.
 */
package com.cyroza.ecloud.im.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.cyroza.ecloud.R;

/**
 * 清空记录事件
 * 
 */
class ChatInfoClearRecordsListener implements DialogInterface.OnClickListener {
	final ChatInfoActivity activity;

	ChatInfoClearRecordsListener(ChatInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = ProgressDialog.show(activity, null, activity.getResources().getString(R.string.cleaning_records),
				true, false);
		dialog.dismiss();
		activity.chatInfoController.clearRecords();

	}
}
