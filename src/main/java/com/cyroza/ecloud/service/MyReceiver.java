/*
 * Receives push agent callbacks. A new token is saved to the app's shared preferences, and data
 * messages are decoded and logged. Notification events either cancel the tapped notification or
 * log a plugin report result, and onStatus does nothing.
 */
package com.cyroza.ecloud.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.cyroza.ecloud.R;
import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;

public class MyReceiver extends PushEventReceiver {
    private String tag = "MyReceiver";
    public SharedPreferences prefs;

    public void onStatus(int flag, String token) {
    }

    @Override
    public void onToken(final Context mContext,final String token, Bundle extras) {
        // extras must be non-null; belongId is read only for the log line.
        String beltag = extras.getString("belongId");
        prefs =mContext.  getSharedPreferences(mContext.getResources().getString(R.string.packagename), Context.MODE_PRIVATE);
        // Saved under pushToken, replacing any earlier token; commit writes synchronously.
        prefs.edit().putString("pushToken",token).commit();


        String content = "获取token和belongId成功，token = " + token + ",belongId = " + beltag;
        Log.d(tag,content);
    }

    /**
     * PUSH数据消息的回调方法
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            //定义当收到透传消息时的相应处理
            String content = "收到一条Push消息： " + new String(msg, "UTF-8");
            Log.d(tag, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            int notifyId = extras.getInt("pushNotifyId", 0);
            // A missing id reads as 0, which is treated as no notification to cancel.
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = "收到通知附加消息： " + extras.getString("pushMsg");
            Log.d(tag, content);
        } else if (PushReceiver.Event.PLUGINRSP.equals(event)) {
            final int TYPE_LBS = 1;
            final int TYPE_TAG = 2;
            int report = extras.getInt("reportType", -1);
            boolean isSuccess = extras.getBoolean("isReportSuccess", false);
            String toastMsg = "";
            // Report types other than 1 and 2 get an empty label, so only the success flag is
            // logged.
            if (TYPE_LBS == report) {
                toastMsg = "LBS report result :";
            } else if (TYPE_TAG == report) {
                toastMsg = "TAG report result :";
            }
            String content = toastMsg + isSuccess;
            Log.d(tag, content);
        }
        // The superclass also receives every event, after the local handling.
        super.onEvent(context, event, extras);
    }


}
