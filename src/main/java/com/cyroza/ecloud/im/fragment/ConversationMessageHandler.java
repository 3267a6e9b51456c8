/*
 * Sends the connection info request. Message 0 sends it and reschedules itself every 600000 ms (10
 * minutes), and message 1 sends it once.
 */
package com.cyroza.ecloud.im.fragment;

import android.os.Handler;
import android.os.Message;

class ConversationMessageHandler extends Handler {
    final ConversationFragment fragment;

    ConversationMessageHandler(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.fragment.addRequest(this.fragment.connectionInfo);
                // Posting message 0 again keeps a repeating timer; removing pending message 0
                // stops the timer.
                sendEmptyMessageDelayed(0, 600000);
                return;
            case 1:
                this.fragment.addRequest(this.fragment.connectionInfo);
                return;
            default:
                return;
        }
    }
}
