/*
 * Switches the password field between shown and masked input as the checkbox toggles.
 */
package com.cyroza.ecloud;

import android.text.InputType;
import android.widget.CompoundButton;

class LoginPasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final LoginActivity activity;

    LoginPasswordVisibilityListener(LoginActivity activity) {
        this.activity = activity;
    }

    // 144: visible password text, 129: hidden password text
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // setInputType replaces the whole input type rather than adding flags, so each branch
            // sets the complete value.
            this.activity.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            this.activity.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
