/*
 * On database copy broadcasts with step 1, 2 or 3 it runs the fragment's setup, view init and
 * resume again, and it reports every step to the fragment.
 */
package com.cyroza.ecloud.im.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SettingsFragmentDataReceiver extends BroadcastReceiver {
    final SettingsFragment fragment;

    SettingsFragmentDataReceiver(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0, which skips the rebuild but is still reported below.
        int copyStep = intent.getIntExtra("databasecopyedBroadcast", 0);
        if (copyStep == 1 || copyStep == 3 || copyStep == 2) {
            this.fragment.onActivityCreated(null);
            this.fragment.initViews();
            this.fragment.onResume();
        }
        this.fragment.onDatabaseCopyStep(copyStep);
    }
}
