package com.cyroza.ecloud.im.activity;

import android.content.DialogInterface;

/**
 * Confirm handler: dismisses the dialog, then empties the shown broadcasts; storage keeps them.
 */
class BroadcastClearClickListener implements DialogInterface.OnClickListener {
    final BroadcastActivity activity;

    BroadcastClearClickListener(BroadcastActivity broadcastActivity) {
        activity = broadcastActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.broadcasts.clear();
        activity.adapter.notifyDataSetChanged();
    }
}
