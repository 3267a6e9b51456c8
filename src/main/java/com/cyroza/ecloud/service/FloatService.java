/*
 * Keeps a 1x1 non-focusable phone-type window attached while the service runs. onCreate builds the
 * view and its layout, the first successful start command adds the view, and onDestroy removes it.
 * start is a static helper that sends the start intent.
 */
package com.cyroza.ecloud.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class FloatService extends Service {
    /**
     * Stops repeated start commands from adding the view twice, and tells onDestroy whether there
     * is a view to remove.
     */
    private boolean attached = false;
    private WindowManager.LayoutParams layoutParams;
    private View floatView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (!attached) {
            try {
                ((WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE)).addView(floatView, layoutParams);
                // If addView throws, attached stays false and the next start command tries again.
                attached = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Logged after every attempt, including a failed one.
            Log.e("TEST", "FLOAT ATTACHED");
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (attached) {
            ((WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE)).removeView(floatView);
        }
        attached = false;
        Log.e("TEST", "FLOAT DESTROYED");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initView();
        Log.e("TEST", "FLOAT CREATED");
    }

    private void initView() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT + Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = 1;
        layoutParams.height = 1;
        floatView = new View(getApplicationContext());
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FloatService.class);
        context.startService(intent);
    }

}
