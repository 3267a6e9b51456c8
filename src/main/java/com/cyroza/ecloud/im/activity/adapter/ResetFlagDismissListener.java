/*
 * Dismiss handler for an option dialog. It clears the chat adapter's isDialogShowing flag whenever
 * the dialog closes, by button, back key or outside touch.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.DialogInterface;

class ResetFlagDismissListener implements DialogInterface.OnDismissListener {
    final ChatAdapter.OptionDialogHolder owner;

    ResetFlagDismissListener(ChatAdapter.OptionDialogHolder optionDialogHolder) {
        this.owner = optionDialogHolder;
    }

    public void onDismiss(DialogInterface dialog) {
        owner.chatAdapter.isDialogShowing = false;
    }
}
