/*
 * Ends the rename screen after the subject is updated. It closes any progress dialog, returns the
 * given subject as a RESULT_OK extra, and stores the trimmed name field text as the activity's
 * subject before finishing.
 */
package com.cyroza.ecloud.im.activity;

import android.app.Activity;
import android.content.Intent;

class ChatUpdateSubjectRunnable implements Runnable {
    final ChatUpdataActivity activity;
    private final String subject;

    ChatUpdateSubjectRunnable(ChatUpdataActivity activity, String subject) {
        this.activity = activity;
        this.subject = subject;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        Intent data = new Intent(activity, ChatActivity.class);
        data.putExtra("subject", subject);
        activity.setResult(Activity.RESULT_OK, data);
        // The returned extra is the constructor's subject, while activity.subject is taken from
        // the edit field, so the two can differ.
        activity.subject = activity.nameEdit.getText().toString().trim();
        activity.finish();
    }
}
