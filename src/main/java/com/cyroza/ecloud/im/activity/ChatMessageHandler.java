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
        // the controller is reinitialised for the current user, chat and type. The loaded messages
        // are then shown and handed back to the controller.
        activity.chatItems.clear();
        activity.chatController.init(activity.currentUser, activity.chatId, activity.chatType);
        activity.chatController.load();

        activity.messages = activity.chatController.getMessages();

        // 刷新界面
        activity.messagePanel.showMessages(activity.messages);
        activity.chatController.setMessages(activity.messages);

        // Counts the reloads.
        activity.refreshCount += 1;
    }
}
