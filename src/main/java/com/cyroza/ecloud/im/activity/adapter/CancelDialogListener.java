/*
 * Button handler for a download dialog holder's dialog; a click only dismisses that dialog and
 * starts nothing else.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final ChatAdapter.DownloadDialogHolder owner;

    CancelDialogListener(ChatAdapter.DownloadDialogHolder downloadDialogHolder) {
        this.owner = downloadDialogHolder;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
