/*
 * Positive button of the mobile-network download prompt: it downloads the message held by the file
 * dialog holder, which it reaches through the option listener's owner.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.DialogInterface;

class ConfirmDownloadListener implements DialogInterface.OnClickListener {
    final FileOpenItemClickListener owner;

    ConfirmDownloadListener(FileOpenItemClickListener fileOpenItemClickListener) {
        this.owner = fileOpenItemClickListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.owner.chatAdapter.downloadFile(owner.owner.message);
    }
}
