/*
 * Client-side singleton that starts and binds the mail service, then drives it through
 * IMailService. The first start call creates INSTANCE, keeps the application context and the
 * account, and binds. onServiceConnected then registers the MailServiceCallback, sets the poll
 * interval and binds the account, which begins polling. Later start calls only rebind the account
 * on a connected service. Poll results come back through the callback, which uses the static
 * context and notifyEnabled flag, this proxy's notification method and its listener list.
 */
package com.cyroza.ecloud.mail.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.mail.MailAccount;
import com.cyroza.ecloud.mail.activity.MailActivity;
import com.cyroza.ecloud.mail.aidl.IMailFilter;
import com.cyroza.ecloud.mail.aidl.IMailService;
import com.cyroza.ecloud.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱Service代理类
 */
public class MailServiceProxy implements ServiceConnection {

    private static final String TAG = "MailServiceProxy";

    /**
     * Set by start and cleared by stop; while it is set, start reuses it instead of binding again.
     */
    public static MailServiceProxy INSTANCE;

    /** 服务拉取邮件间隔的最小时间，以分钟为单位 */
    public static final int MIN_INTERVAL_MINUTES = 5;

    /**
     * Default poll interval of 5 * 60 * 1000 = 300000 ms, sent to the service on connect unless
     * setPollInterval has changed it.
     */
    public static final long DEFAULT_INTERVAL_MS = MIN_INTERVAL_MINUTES * 60 * 1000;

    public static final long SHORT_INTERVAL_MS = 2 * 60 * 1000;

    public static final String SERVICE_CLASS_NAME = "com.cyroza.ecloud.mail.service.MailService";

    private static String packageName, serviceClassName;

    IMailService remoteService;
    /**
     * Local listeners that MailServiceCallback notifies on each poll result; addListener skips
     * duplicates.
     */
    List<MailListener> listeners = new ArrayList<MailListener>();

    static boolean notifyEnabled = false;

    private MailAccount account;
    private int bindMode;

    private long pollIntervalMs = DEFAULT_INTERVAL_MS;
    private long lastSyncTime = -1;
    private IMailFilter callback;
    static Context context;

    public static void start(Context pContext, String pServiceClassName,
            MailAccount account, int bindMode) {

        // A null account makes start do nothing, so no service is bound.
        if (account == null)
            return;
        if (INSTANCE != null) {
            try {
                // Only a connected service gets the new account. While the first bind is still
                // pending, the account stored at creation is the one bound on connect.
                if (INSTANCE.remoteService != null)
                    INSTANCE.remoteService.bindAccount(account.getUsername(),
                            account.getPassword(), bindMode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // The application context is kept statically so it outlives the calling component.
            context = pContext.getApplicationContext();

            // When the pServiceClassName argument is non-null it is used as the package part of
            // the service Intent; otherwise the caller's package is used.
            packageName = pServiceClassName != null ? pServiceClassName
                    : pContext.getPackageName();
            serviceClassName = SERVICE_CLASS_NAME;

            INSTANCE = new MailServiceProxy();
            INSTANCE.account = account;
            INSTANCE.bindMode = bindMode;
            if (account.getLastSyncTime() > 0)
                INSTANCE.lastSyncTime = account.getLastSyncTime();
            INSTANCE.ensureServiceStarted();
        }
    }

    public static boolean isRunning() {
        return INSTANCE != null && INSTANCE.account != null;
    }

    public static void setNotifyEnabled(boolean enabled) {
        notifyEnabled = enabled;
    }

    private MailServiceProxy() {
        super();
        callback = new MailServiceCallback(this);
    }

    /**
     * Returns true only when it had to begin a bind because no service is connected; callers then
     * rely on onServiceConnected to finish setup.
     */
    public boolean ensureServiceStarted() {
        boolean started = false;
        if (remoteService == null) {
            Logger.debug(TAG, "Try to Start Mail Service");
            bindMailService();
            started = true;
        }

        return started;
    }

    private boolean bindMailService() {
        Intent mailIntent = new Intent().setClassName(packageName, serviceClassName);
        // Because the service is started as well as bound, it stays alive after unbinding until
        // stop calls stopService.
        context.startService(mailIntent);
        boolean suc = context.bindService(mailIntent, INSTANCE, Context.BIND_AUTO_CREATE);
        if (!suc) {
            Logger.debug(TAG, "bind service failed");
        } else {
            Logger.debug(TAG, "bind service success");
        }
        return suc;
    }

    public void setNotifyFlag(boolean enable){

    }

    void showNotification(int unreadCount, String content) {
        Logger.log("showNotification");
        if (unreadCount != 0) {
			String title = "邮箱新邮件提醒";
            if (unreadCount == 1) {
				title = "邮箱新邮件提醒";
            } else {
				title = String.format("邮箱新邮件提醒 (%s条新邮件)", unreadCount);
            }
            // Long text is cut to 60 characters plus "...", so a 100-character text becomes 63
            // characters; text of 80 characters or fewer stays whole.
            if (content.length() > 80) {
                content = content.substring(0, 60) + "...";
            }
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle()
                    .setBigContentTitle(title).bigText(content);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setStyle(bigStyle).setContentTitle(title).setContentText(content)
                    .setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.notify_newmessage);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            }
            SharedPreferences pref = context.getSharedPreferences(ECloudApp.getInstance()
                    .getResources().getString(R.string.packagename), Context.MODE_PRIVATE);
            boolean playbytang = pref.getBoolean("playbytang", true);// 是否要声音
            boolean playbyshake = pref.getBoolean("playbyshake", true);// 是否要震动
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            int runmode = audioManager.getRingerMode();
            int musictype = -1;
            // A silent ringer or the do-not-disturb state allows lights only. Otherwise sound
            // needs both the playbytang preference and normal ringer mode, and vibration follows
            // playbyshake alone.
            if (runmode == AudioManager.RINGER_MODE_SILENT) {// 静音模式
                musictype = Notification.DEFAULT_LIGHTS;
            } else if (ECloudApp.getInstance().getStart(
                    ECloudApp.getInstance().getDataManager().getUserId()) == 3) {// 免打扰状态
                musictype = Notification.DEFAULT_LIGHTS;
            } else {
                if (playbytang && runmode == AudioManager.RINGER_MODE_NORMAL) {
                    musictype = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
                } else {
                    musictype = Notification.DEFAULT_LIGHTS;
                }

                if (playbyshake) {
                    long[] vibrate = {0,100,200,100};//停止 开启 停止
                    builder.setVibrate(vibrate);
                }
            }

            builder.setDefaults(musictype);

            Intent intent = MailActivity.createIntent(context);

            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id makes each new mail notification replace the previous one.
            notificationManager.notify(99999, builder.build());
        }

    }

    public void setPollInterval(long interval) {
        pollIntervalMs = interval;
        // If a bind was just started, the stored value is sent on connect; otherwise it is sent to
        // the service now.
        if (ensureServiceStarted())
            return;

        try {
            remoteService.setSyncInterval(interval);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void stop() {
        context.unbindService(INSTANCE);

        Intent mailIntent = new Intent().setClassName(packageName, serviceClassName);
        context.stopService(mailIntent);

        // Clearing INSTANCE lets the next start create a fresh proxy and bind again.
        INSTANCE = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            remoteService = IMailService.Stub.asInterface(service);
            // The listener is registered before bindAccount starts the first poll, so that result
            // already has a receiver. The interval is set before bindAccount so the first wait
            // uses it.
            remoteService.registerListener(callback);
            remoteService.setSyncInterval(pollIntervalMs);

            String username = account.getUsername();
            String password = account.getPassword();
            remoteService.bindAccount(username, password, bindMode);
        } catch (Exception e) {
            e.printStackTrace();
            remoteService = null;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        try {
            // On the stub, startSync interrupts and drops the poll thread; the callback is then
            // detached, and remoteService is cleared either way.
            remoteService.startSync();
            remoteService.unregisterListener(callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        remoteService = null;
    }

    public void addListener(MailListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(MailListener listener) {
        listeners.remove(listener);
    }

}
