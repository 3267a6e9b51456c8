package com.cyroza.ecloud.im.activity.adapter;

import android.content.DialogInterface;

class CancelDialogListener3 implements DialogInterface.OnClickListener {

    final ChatMessageAdapter.AttachmentClickListener holder;

    CancelDialogListener3(ChatMessageAdapter.AttachmentClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the dialog without downloading. Nothing else changes.
        dialog.dismiss();
    }
}
