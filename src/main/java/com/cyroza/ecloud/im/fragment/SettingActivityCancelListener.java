/*
 * The click method is empty, so a click does nothing beyond any dismissal the dialog does by
 * itself.
 */
package com.cyroza.ecloud.im.fragment;

import android.content.DialogInterface;

class SettingActivityCancelListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    SettingActivityCancelListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
