/*
 * Dialog button listener whose click only dismisses the dialog; the stored ChatActivity is not
 * used by onClick.
 */
package com.cyroza.ecloud.im.activity;

import android.content.DialogInterface;

class ChatDialogCancelListener implements DialogInterface.OnClickListener {
    final ChatActivity activity;

    ChatDialogCancelListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
