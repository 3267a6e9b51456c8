/*
 * Receives download events for an APK, updates the optional ApkDownloadListener, and hands the
 * finished file to the system package installer. The progress dialog is dismissed once the
 * download starts or fails. Every call on the listener is guarded because it may be null. Each
 * report carries task.getId() rather than the taskId argument.
 */
package com.cyroza.ecloud.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.utils.download.DownloadRequestListener;
import com.cyroza.ecloud.utils.download.ApkDownloadListener;
import com.cyroza.ecloud.utils.download.DownloadRequest;

import java.io.File;

class ApkDownloadCallback implements DownloadRequestListener {
    private final File apkFile;
    private final Context context;
    private final ApkDownloadListener callback;
    private final DownloadRequest task;

    private final ProgressDialog progressDialog;

    ApkDownloadCallback(File apkFile, Context context, ApkDownloadListener callback,
                        DownloadRequest task, ProgressDialog progressDialog) {
        this.apkFile = apkFile;
        this.context = context;
        this.callback = callback;
        this.task = task;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onDownloadStart(String taskId, long fileSize) {
        AppLauncher.dismissDialog(progressDialog);
        Toast.makeText(ECloudApp.appContext,"开始下载应用...",Toast.LENGTH_SHORT).show();
        if (callback != null) {
            callback.onProgress(task.getId(), 0);
        }
    }

    @Override
    public void onDownloadProgress(String taskId, long loadedSize, long totalSize) {
        // A total of zero or less means the size is unknown, and this check also prevents division
        // by zero.
        if (totalSize > 0 && callback != null) {
            // Multiplying in long before dividing keeps the percentage exact: 512 of 2048 bytes
            // gives 100*512/2048 = 25.
            callback.onProgress(task.getId(),
                    (int) (100 * loadedSize / totalSize));
        }
    }

    @Override
    public void onDownloadFinished(String taskId, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // This constant exists only from API 14, hence the version check.
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
        }
        /** 设定文件的可执行权限—— */
        AppLauncher.chmod("744", apkFile.getAbsolutePath());
        // Mode 744 gives the owner full rights and others read access, so the installer can read
        // the file before it is opened here.
        intent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
        // onComplete is reported only if the installer activity starts; a launch failure goes to
        // onError and returns early.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onComplete(task.getId(), apkFile);
        }
    }

    @Override
    public void onDownloadFailed(String taskId, int errorCode, String errorMessage) {
        AppLauncher.dismissDialog(progressDialog);
        if (callback != null) {
            callback.onError(errorMessage);
        }
    }
}
