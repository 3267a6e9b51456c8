package com.cyroza.ecloud.im.activity.adapter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

class ResumeDownloadListener implements DialogInterface.OnClickListener {
    final ChatAdapter.DownloadDialogHolder owner;

    ResumeDownloadListener(ChatAdapter.DownloadDialogHolder downloadDialogHolder) {
        this.owner = downloadDialogHolder;
    }

    public void onClick(DialogInterface dialog, int which) {
        // A message whose file is already here is not downloaded again. Otherwise the progress
        // view is made visible before the download starts.
        if (TextUtils.isEmpty(owner.message.getFileName())) {
            owner.viewHolder.getSendProgress().setVisibility(View.VISIBLE);
            owner.chatAdapter.downloadFile(owner.message);
        }
    }
}
