package com.cyroza.ecloud.im.activity;

import android.os.Handler;
import android.os.Message;

class ChatMessageHandler extends Handler {
    final ChatActivity activity;

    ChatMessageHandler(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any message, whatever its contents, triggers a full reload: the items are cleared and
        // the controller is reconnected for the current user, chat and type. The latest messages
        // are then requested; they arrive through showGroupMembers.
        activity.chatItems.clear();
        activity.chatController.connect(activity.currentUser, activity.chatId, activity.chatType);
        activity.chatController.loadMessages();

        activity.chatController.requestHistory(activity.chatController.getSentCount());

        // 刷新界面
        activity.chatAdapter.notifyDataSetChanged();

        // Counts the reloads.
        activity.refreshCount += 1;
    }
}
