/*
 * Reacts to database copy broadcasts. For copy steps 0 to 4 it rebuilds the conversation list,
 * reloads chats for the current user and org, reapplies the search filter and resumes the
 * fragment.
 */
package com.cyroza.ecloud.im.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConversationDatabaseReceiver extends BroadcastReceiver {
    final ConversationFragment fragment;

    ConversationDatabaseReceiver(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int copyStep = intent.getIntExtra("databasecopyedBroadcast", 0);
        // A missing extra reads as 0, so it also starts the reload.
        if (copyStep == 0 || copyStep == 1 || copyStep == 3 || copyStep == 2 || copyStep == 4) {
            System.out.println("333 databaseDownloadListener download===>copyStep:" + copyStep);
            this.fragment.initConversationList();
            this.fragment.chatController.load(this.fragment.userId, this.fragment.orgId);
            // Filtering comes after load so the keyword applies to the freshly loaded chats.
            this.fragment.chatController.filter(this.fragment.searchKeyword);
            this.fragment.onResume();
        }
        // Every step is reported to the fragment, including steps outside 0 to 4.
        this.fragment.onDatabaseCopyStep(copyStep);
    }
}
