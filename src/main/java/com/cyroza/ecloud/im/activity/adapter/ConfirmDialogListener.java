/*
 * Dialog button handler that starts the attachment download by passing the click listener's
 * message to the adapter's downloadFile; it does not dismiss the dialog itself.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {

    final ChatMessageAdapter.AttachmentClickListener holder;

    ConfirmDialogListener(ChatMessageAdapter.AttachmentClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.owner.downloadFile(holder.message);
    }

}
