package com.cyroza.ecloud.im.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 界面更新处理
 */
class ChatUiHandler extends Handler {
    final ChatActivity activity;

    ChatUiHandler(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // 222 refreshes the chat. 333 resets the receipt mode (message type and receipt flag) to 0
        // once a message has gone out, but only while its bar is visible. Any other value just
        // redraws the list.
        if (msg.what == 222) {
            activity.refreshChat();
        } else if (msg.what == 333) {

            if (activity.progressLayout.isShown()) {
                // 更新百分比
                activity.uploadProgress = 0;
                activity.uploadState = 0;
                activity.showProgress(activity.uploadProgress);

            }

        } else {
            activity.chatAdapter.notifyDataSetChanged();
        }
    }
}
