/*
 * Revalidates the password through the presenter after every edit, so the hint and the submit
 * button follow the typing. The other two callbacks are left empty.
 */
package com.cyroza.ecloud.mail.activity;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordWatcher implements TextWatcher {
    final MailInfoActivity activity;

    PasswordWatcher(MailInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void afterTextChanged(Editable s) {
        activity.presenter.validatePassword();
    }
}
