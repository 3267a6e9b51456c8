/*
 * Forwards a dialog button click to the adapter's confirmAction for the item kept in the holder,
 * whichever button was pressed.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ChatListAdapter.ConfirmDialogHolder holder;

    ConfirmClickListener(ChatListAdapter.ConfirmDialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        holder.adapter.confirmAction(holder.item);
    }
}
