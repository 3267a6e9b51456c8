/*
 * Starts a background APK download and shows its progress as a status-bar notification. The
 * four-argument showDownloadNotification marks the app as downloading and posts a notification
 * with the custom progress layout under NOTIFY_ID. It then builds a DownloadRequest that writes to
 * APK_PATH and enqueues it in ApkDownloadManager, with an ApkInstallListener that handles the rest
 * of the download's lifecycle. The other overloads only pass null for the listener or the title.
 */
package com.cyroza.ecloud.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.utils.download.ApkDownloadListener;
import com.cyroza.ecloud.utils.download.ApkDownloadManager;
import com.cyroza.ecloud.utils.download.DownloadRequest;

/**
 * apk updaet的下载通知
 *
 */
public class NotificationHelper {
    /**
     * The notification and the download task id both use this value, and ApkInstallListener uses
     * the same literal 999, so they all address one shared notification.
     */
    private static final int NOTIFY_ID = 999;
    public static final String APK_PATH = CtxStorageUtils.ctxRootPath + "ecloud.apk";

    public static void showDownloadNotification(Context context, String url) {
        showDownloadNotification(context, url, null, null);
    }

    public static void showDownloadNotification(Context context, String url, ApkDownloadListener listener) {
        showDownloadNotification(context, url, listener, null);
    }

    public static void showDownloadNotification(Context context, String url, TitleProvider title) {
        showDownloadNotification(context, url, null, title);
    }

    public static void showDownloadNotification(Context context, String url, ApkDownloadListener listener, TitleProvider title) {
        ECloudApp.getInstance().setDownloading(true); //tag the downloading
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The content intent's action is the current time in milliseconds, so each call gets its
        // own PendingIntent; the custom RemoteViews holds the progress bar that ApkInstallListener
        // later updates.
        Notification notification = new Notification.Builder(context)
            .setSmallIcon(R.drawable.ic_notificatioin)
            .setWhen(System.currentTimeMillis())
            .setTicker(context.getResources().getString(R.string.downloading_feixin)) // 通知初出现时，呈现的字符串  
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(ECloudApp.getInstance(), 0,
            		new Intent(Long.toString(System.currentTimeMillis())), PendingIntent.FLAG_UPDATE_CURRENT))
            .setContent(new RemoteViews(context.getPackageName(), R.layout.apk_download_view))
            .build();
        // Cancelling first removes any notification still posted under this id from an earlier
        // call.
        notificationManager.cancel(NOTIFY_ID);
        notificationManager.notify(NOTIFY_ID, notification);
        TitleProvider provider = null;
        // A null title falls back to DefaultTitleProvider, and the title is only used by the
        // failure notification.
        if (title == null) {
            provider = new DefaultTitleProvider();
        } else {
            provider = title;
        }
        final DownloadRequest request = new DownloadRequest();
        request.setUrl(url);
        request.setTaskId(NOTIFY_ID);
        request.setFilePath(APK_PATH);
        // A fresh state per request starts percent at 0, so progress from an earlier download
        // cannot hold back updates for this one.
        ProgressState progressState = new ProgressState();
        request.setListener(new ApkInstallListener(notificationManager, progressState, notification, listener, context, provider));
        ApkDownloadManager.getInstance().enqueue(request);
    }

    public interface TitleProvider {
        String getTitle(Context context);
    }

    private static class DefaultTitleProvider implements TitleProvider {

        @Override
        public String getTitle(Context context) {
            // Reads the "version" entry from the preferences named by the packagename string
            // resource; if it is missing, the title ends in a space followed by nothing.
            SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.packagename), Context.MODE_PRIVATE);
            return "云办公" + " " + preferences.getString("version", "");
        }
    }

    /**
     * This mutable holder is shared by reference with ApkInstallListener, and its private
     * constructor limits creation to NotificationHelper.
     */
    static class ProgressState {
        int percent = 0;

        private ProgressState() {}
    }
}
