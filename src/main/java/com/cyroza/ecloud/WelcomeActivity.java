package com.cyroza.ecloud;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.cyroza.ecloud.utils.CtxStorageUtils;

/**
 * 启动页: shows the splash, then WelcomeHandler opens the introduction on the first run, else
 * the main screen when the service is already started, else the login screen. Everything the
 * app keeps lives on the SD card, so without one a dialog says so and the app ends.
 */
public class WelcomeActivity extends Activity {

    private static final long SPLASH_MILLIS = 1500;

    /** Set once the screen goes away; a routing message still pending is then dropped. */
    boolean stopped = false;
    SharedPreferences preferences;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        handler = new WelcomeHandler(this);
        if (!CtxStorageUtils.isExternalStorageMounted()) {
            handler.post(new WelcomeDialogRunnable(this, getResources().getString(R.string.no_insert_sdcard)));
            return;
        }
        handler.sendEmptyMessageDelayed(1, SPLASH_MILLIS);
    }

    @Override
    protected void onDestroy() {
        stopped = true;
        super.onDestroy();
    }
}
