/*
 * Listens for the disconnect, online and connect broadcasts. On any of them it redraws the chat
 * list and refreshes the activity's connection state; other actions are ignored.
 */
package com.cyroza.ecloud.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ChatConnectionReceiver extends BroadcastReceiver {
    final ChatActivity activity;

    ChatConnectionReceiver(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is dropped before getAction is read.
        if (intent == null)
            return;
        if (intent.getAction().equals("com.cyroza.ecloud.im.disconnect")
                || intent.getAction().equals("com.cyroza.ecloud.im.online")
                || intent.getAction().equals("com.cyroza.ecloud.im.connect")) {
            activity.chatAdapter.notifyDataSetChanged();
            activity.updateConnectionState();
        }

    }
}
