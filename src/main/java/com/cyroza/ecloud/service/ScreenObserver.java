package com.cyroza.ecloud.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 屏幕亮/灭监听: once a listener is set, the system's screen-on and screen-off broadcasts reach
 * it for as long as the context lives.
 */
public class ScreenObserver {

    public interface ScreenListener {
        void onScreenOn();

        void onScreenOff();
    }

    private Context context;
    private ScreenListener listener;
    private BroadcastReceiver receiver;

    public ScreenObserver(Context context) {
        this.context = context;
    }

    public void setScreenStateListener(ScreenListener screenListener) {
        this.listener = screenListener;
        if (receiver == null) {
            receiver = new ScreenBroadcastReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(receiver, filter);
        }
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                listener.onScreenOff();
            }
        }
    }
}
