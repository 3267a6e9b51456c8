/*
 * Dialog button listener that resends activity.currentFilePath as a media message of type 3, using
 * the held file's length and name, then posts message 333 to the UI handler.
 */
package com.cyroza.ecloud.im.activity;

import android.content.DialogInterface;

import java.io.File;

class ChatResendFileDialogListener implements DialogInterface.OnClickListener {
    final ChatActivity activity;
    private final File file;

    ChatResendFileDialogListener(ChatActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The path comes from the activity while the size and name come from file, so both must
        // describe the same file. The length is narrowed to int and wraps above 2,147,483,647
        // bytes.
        activity.chatController.sendMediaMessage(activity.currentFilePath,
                (int) file.length(), file.getName(), 3, activity.uploadProgress, activity.uploadState,
                null);
        activity.uiHandler.sendEmptyMessage(333);
    }
}
