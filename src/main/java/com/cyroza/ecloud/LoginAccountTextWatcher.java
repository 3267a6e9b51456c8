/*
 * Blanks the password field whenever the account text really changes. beforeTextChanged saves the
 * old text in previousAccount, and onTextChanged compares it with the new text.
 */
package com.cyroza.ecloud;

import android.text.Editable;
import android.text.TextWatcher;

class LoginAccountTextWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginAccountTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.activity.previousAccount = s.toString();
    }

    // Clear the password once the account text changes
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An edit that leaves identical text, such as replacing a character with itself, keeps the
        // password.
        if (!s.toString().equals(this.activity.previousAccount)) {
            this.activity.passwordEdit.setText("");
        }
    }
}
