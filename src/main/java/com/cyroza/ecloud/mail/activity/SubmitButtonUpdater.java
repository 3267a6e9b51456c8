/*
 * Applies an enabled or disabled state to the submit button, together with a matching background.
 * MailInfoActivity.setSubmitEnabled posts it to a handler on the UI thread, so callers on any
 * thread can use it.
 */
package com.cyroza.ecloud.mail.activity;

import com.cyroza.ecloud.R;

class SubmitButtonUpdater implements Runnable {
    final MailInfoActivity activity;
    private final boolean enabled;

    SubmitButtonUpdater(MailInfoActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        //达到按钮置灰的效果
        activity.submitButton.setEnabled(enabled);
        if (!enabled) {
            activity.submitButton.setBackgroundResource(R.drawable.button_bg_unenable);
        } else {
            activity.submitButton.setBackgroundResource(R.drawable.button_bg_selector);
        }
    }
}
