package com.cyroza.ecloud.im.activity.adapter;

import android.content.DialogInterface;

class ResumeDownloadListener implements DialogInterface.OnClickListener {
    final ChatAdapter.DownloadDialogHolder owner;

    ResumeDownloadListener(ChatAdapter.DownloadDialogHolder downloadDialogHolder) {
        this.owner = downloadDialogHolder;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Progress 100 counts as finished, so a finished download is not restarted. Otherwise the
        // progress view is made visible before the download starts.
        if (owner.message.getProgress() != 100) {
            owner.viewHolder.getProgressView().setVisibility(0);
            owner.chatAdapter.startDownload(owner.message);
        }
    }
}
