/*
 * Refreshes the conversation list and the connection status when a disconnect, reconnect, online,
 * connect or upgrader broadcast arrives; a disconnect also writes a log line to file and updates
 * the overload warning.
 */
package com.cyroza.ecloud.im.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyroza.ecloud.utils.FileLogger;

class ConversationFragmentBroadcastReceiver extends BroadcastReceiver {
    final ConversationFragment fragment;

    ConversationFragmentBroadcastReceiver(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than these five is ignored.
        if (intent != null && (intent.getAction().equals("com.cyroza.ecloud.im.disconnect") || intent.getAction().equals("com.cyroza.ecloud.im.reconnect") || intent.getAction().equals("com.cyroza.ecloud.im.online") || intent.getAction().equals("com.cyroza.ecloud.im.connect") || intent.getAction().equals("com.cyroza.ecloud.im.upgrader"))) {
            this.fragment.conversationAdapter.notifyDataSetChanged();
            this.fragment.updateConnectionStatus();
            // Only disconnect gets this extra handling, and it runs after the list and status were
            // already refreshed above.
            if (intent.getAction().equals("com.cyroza.ecloud.im.disconnect")) {
                FileLogger.writeLog("onReceive() 收到断开广播");
                this.fragment.updateOverloadWarning();
            }
        }
    }
}
