/*
 * Reports an error on the rename screen. It closes the progress dialog when one exists, then shows
 * the stored message as a short toast.
 */
package com.cyroza.ecloud.im.activity;

import android.widget.Toast;

class ChatUpdateErrorRunnable implements Runnable {
    final ChatUpdataActivity activity;
    private final String message;

    ChatUpdateErrorRunnable(ChatUpdataActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
