package com.cyroza.ecloud.im.activity;

import android.content.DialogInterface;

import com.cyroza.ecloud.utils.CtxStorageUtils;

import java.io.File;

class ChatSendFileDialogListener implements DialogInterface.OnClickListener {
    final ChatActivity activity;
    private final String target;
    private final File file;

    ChatSendFileDialogListener(ChatActivity activity, String target, File file) {
        this.activity = activity;
        this.target = target;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The file length is narrowed to int, so sizes above 2,147,483,647 bytes wrap to a
        // different value. Message 333 then resets the progress display.
        // the picked video is the user's: a copy in the chat's video folder goes out
        String copy = CtxStorageUtils.copyToFolder(target,
                String.format(CtxStorageUtils.videosPathFormat, activity.userAccount, activity.chatId));
        activity.chatController.sendMediaMessage(copy, (int) file.length(), file.getName(),
                3, activity.uploadProgress, activity.uploadState, null);
        activity.uiHandler.sendEmptyMessage(333);
    }
}
