/*
 * Button handler for a confirm dialog holder's dialog; a click only dismisses that dialog and has
 * no other effect.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final ChatAdapter.ConfirmDialogHolder owner;

    DismissDialogListener(ChatAdapter.ConfirmDialogHolder confirmDialogHolder) {
        this.owner = confirmDialogHolder;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
