/*
 * Dialog button listener that just closes the dialog on click; its ChatActivity reference goes
 * unused in onClick.
 */
package com.cyroza.ecloud.im.activity;

import android.content.DialogInterface;

class ChatDialogDismissListener implements DialogInterface.OnClickListener {
    final ChatActivity activity;

    ChatDialogDismissListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
