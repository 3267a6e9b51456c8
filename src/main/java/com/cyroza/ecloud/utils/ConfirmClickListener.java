package com.cyroza.ecloud.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.cyroza.ecloud.model.AppModel;
import com.cyroza.ecloud.utils.download.DownloadListener3;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    private final Context context;
    private final AppModel data;
    private final DownloadListener3 callback;

    ConfirmClickListener(Context context, AppModel data, DownloadListener3 callback) {
        this.context = context;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppLauncher.downloadAndInstall(context, data, callback);
    }

}
