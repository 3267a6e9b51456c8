/*
 * Click handler for a dialog that starts downloading and installing the given app through
 * AppLauncher.downloadAndInstall. The same Context and listener are passed on.
 */
package com.cyroza.ecloud.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.cyroza.ecloud.model.AppModel;
import com.cyroza.ecloud.utils.download.ApkDownloadListener;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    private final Context context;
    private final AppModel data;
    private final ApkDownloadListener callback;

    ConfirmClickListener(Context context, AppModel data, ApkDownloadListener callback) {
        this.context = context;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The pressed button (which) is ignored, so any button wired to this listener starts the
        // download.
        AppLauncher.downloadAndInstall(context, data, callback);
    }

}
