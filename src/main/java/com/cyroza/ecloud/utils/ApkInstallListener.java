/*
 * Receives the callbacks of one APK download request and mirrors them into the progress
 * notification under id 999 and into an optional ApkDownloadListener. NotificationHelper builds it
 * with the notification it has already posted and a fresh ProgressState, so progress updates
 * redraw that same notification. When the download finishes, it clears the app's downloading flag,
 * launches the package installer on the file at NotificationHelper.APK_PATH and removes the
 * notification. When it fails, it clears the flag and replaces the notification with a failure
 * notice titled by the TitleProvider.
 */
package com.cyroza.ecloud.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.utils.download.DownloadRequestListener;
import com.cyroza.ecloud.utils.download.ApkDownloadListener;

import java.io.File;

class ApkInstallListener implements DownloadRequestListener {
    private final NotificationManager notificationManager;
    private final NotificationHelper.ProgressState progressState;
    private final Notification notification;
    private final ApkDownloadListener listener;
    private final Context context;
    private final NotificationHelper.TitleProvider titleProvider;

    ApkInstallListener(NotificationManager notificationManager, NotificationHelper.ProgressState progressState,
                       Notification notification, ApkDownloadListener listener, Context context, NotificationHelper.TitleProvider titleProvider) {
        this.notificationManager = notificationManager;
        this.progressState = progressState;
        this.notification = notification;
        this.listener = listener;
        this.context = context;
        this.titleProvider = titleProvider;
    }


    @Override
    public void onDownloadStart(String key, long length) {

    }

    @Override
    public void onDownloadProgress(String key, long readBytes, long totalBytes) {
        if (totalBytes > 0) {
            // The percent is an integer, so 512 of 2048 bytes gives 51200 / 2048 = 25; multiplying
            // before dividing keeps precision, and a totalBytes of zero or less is skipped above
            // so there is no division by zero.
            int currentPercent = (int) ((readBytes * 100) / totalBytes);
            // Only a strictly higher percent triggers a redraw, so the notification is rebuilt at
            // most about 100 times and its bar never moves backward.
            if (currentPercent > progressState.percent) {
                progressState.percent = currentPercent;
                notification.contentView.setProgressBar(R.id.content_view_progress, 100, progressState.percent, false);
                notificationManager.notify(999, notification);
                if (listener != null) {
                    listener.onProgress(999, progressState.percent);
                }
            }
        }

    }

    @Override
    public void onDownloadFinished(String key, String savePath) {
        ECloudApp.getInstance().setDownloading(false); // tag the downloading
        // This uses the fixed APK_PATH rather than savePath, and it is the same file path that
        // NotificationHelper sets on the request.
        File file = new File(NotificationHelper.APK_PATH);
        final Intent install = new Intent("android.intent.action.VIEW");
        // NEW_TASK is needed because the activity is started from the application instance, not
        // from an Activity.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        ECloudApp.getInstance().startActivity(install);
        notificationManager.cancel(999);
        if (listener != null) {
            listener.onComplete(999, file);
        }
    }

    @Override
    public void onDownloadFailed(String key, int errorCode, String errorMsg) {
        ECloudApp.getInstance().setDownloading(false); //tag the downloading
        Notification notification = new Notification.Builder(context)
            .setSmallIcon(R.drawable.ic_notificatioin)
            .setTicker(context.getResources().getString(R.string.download_feixin_fail)).setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setContentTitle(titleProvider.getTitle(context))
            .setContentText(context.getResources().getString(R.string.download_feixin_fail))
            .setContentIntent(PendingIntent.getActivity(ECloudApp.getInstance(), 0,
            		new Intent(), PendingIntent.FLAG_UPDATE_CURRENT))
            .build();
        // Cancelling before notify makes the plain failure notice replace the custom progress view
        // under the same id.
        notificationManager.cancel(999);
        notificationManager.notify(999, notification);
        if (listener != null) {
            listener.onError(errorMsg);
        }
    }
}
