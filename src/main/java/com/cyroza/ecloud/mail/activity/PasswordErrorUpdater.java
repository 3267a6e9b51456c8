/*
 * Shows the password-error text under the password field and moves focus there. It touches views,
 * so MailInfoActivity.showError runs it with runOnUiThread.
 */
package com.cyroza.ecloud.mail.activity;

import android.view.View;

import com.cyroza.ecloud.R;

class PasswordErrorUpdater implements Runnable {
    final MailInfoActivity activity;

    PasswordErrorUpdater(MailInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.passwordHint.setVisibility(View.VISIBLE);
        activity.passwordHint.setText(activity.getResources().getString(R.string.mail_password_error));
        activity.passwordField.requestFocus();
    }
}
