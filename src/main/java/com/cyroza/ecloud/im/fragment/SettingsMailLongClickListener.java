package com.cyroza.ecloud.im.fragment;

import android.view.View;

import com.cyroza.ecloud.mail.activity.MailActivity;

class SettingsMailLongClickListener implements View.OnLongClickListener {
    final SettingsFragment fragment;

    SettingsMailLongClickListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public boolean onLongClick(View view) {
        MailActivity.start(this.fragment.context);
        // Returning false leaves the long click unconsumed, so a normal click may also fire.
        return false;
    }
}
