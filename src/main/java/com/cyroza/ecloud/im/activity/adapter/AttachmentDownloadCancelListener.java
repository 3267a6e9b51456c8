/*
 * Dialog button handler that only closes the dialog it was clicked in, leaving the attachment and
 * any download untouched.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.DialogInterface;

class AttachmentDownloadCancelListener implements DialogInterface.OnClickListener {

    final ChatMessageAdapter.AttachmentClickListener holder;

    AttachmentDownloadCancelListener(ChatMessageAdapter.AttachmentClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
