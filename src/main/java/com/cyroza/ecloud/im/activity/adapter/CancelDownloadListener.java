/*
 * Negative button of the mobile-network download prompt built in FileOpenItemClickListener;
 * pressing it closes the prompt without downloading anything.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {
    final FileOpenItemClickListener owner;

    CancelDownloadListener(FileOpenItemClickListener fileOpenItemClickListener) {
        this.owner = fileOpenItemClickListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
