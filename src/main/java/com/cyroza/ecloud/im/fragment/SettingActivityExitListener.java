/*
 * Exits the app. It clears the stored started flag, marks the app as exiting, finishes each
 * activity on its stack and then this activity, and finally kills the process.
 */
package com.cyroza.ecloud.im.fragment;

import android.content.Context;
import android.content.DialogInterface;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;

class SettingActivityExitListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    SettingActivityExitListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // commit writes to storage synchronously, so the flag is saved before the process is
        // killed below.
        this.activity.getSharedPreferences(this.activity.getResources().getString(R.string.packagename), Context.MODE_PRIVATE).edit().putBoolean("started", false).commit();
        int index = 0;
        // The size is read again on each pass, so the loop covers the stack as it stands at every
        // step.
        while (index < ECloudApp.getInstance().activityStack.size()) {
            ECloudApp.getInstance().setExiting(true);
            ECloudApp.getInstance().activityStack.get(index).finish();
            index++;
        }
        this.activity.finish();
        // killProcess ends the process at once and does not wait for the finished activities to
        // tear down.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
