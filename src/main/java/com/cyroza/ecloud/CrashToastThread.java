/*
 * Shows the crash-hint toast from a fresh thread. Looper.prepare gives that thread the message
 * queue Toast needs, and Looper.loop keeps the thread alive while the toast displays.
 */
package com.cyroza.ecloud;

import android.os.Looper;
import android.widget.Toast;

class CrashToastThread extends Thread {
    final CrashHandler activity;

    CrashToastThread(CrashHandler handler) {
        this.activity = handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        Toast.makeText(this.activity.context, R.string.crash_hint, Toast.LENGTH_SHORT).show();
        Looper.loop();
    }
}
