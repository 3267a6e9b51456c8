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
        // Returning true consumes the long click, so a normal click does not also fire.
        return true;
    }
}
