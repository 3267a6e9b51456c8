/*
 * Redraws the chat list from its adapter and scrolls to the newest row; because it touches views,
 * it must run on the main thread.
 */
package com.cyroza.ecloud.ec.activity;

class ChatRefreshTask implements Runnable {

    final PlatformChatActivity activity;

    ChatRefreshTask(PlatformChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
        activity.listView.setSelection(activity.adapter.getCount() - 1);
    }
}
