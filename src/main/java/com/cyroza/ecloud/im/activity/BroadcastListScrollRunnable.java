/*
 * Refreshes the broadcast message list. It hides the loading bar, redraws the adapter while the
 * list is hidden, then shows the list again and scrolls to the last row.
 */
package com.cyroza.ecloud.im.activity;

import android.view.View;

class BroadcastListScrollRunnable implements Runnable {
    final BroadcastChatActivity activity;

    BroadcastListScrollRunnable(BroadcastChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingBar.setVisibility(View.GONE);
        activity.messageList.setVisibility(View.GONE);
        activity.messageAdapter.notifyDataSetChanged();
        activity.messageList.setVisibility(View.VISIBLE);
        // With 0 or 1 rows no scroll is done; with 5 rows the selection becomes index 4.
        if (activity.messageAdapter.getCount() > 1) {
            activity.messageList.setSelection(activity.messageAdapter.getCount() - 1);
        }
    }
}
