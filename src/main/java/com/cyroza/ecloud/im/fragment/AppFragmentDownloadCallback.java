/*
 * Relays download progress for an app package to the matching app list row, sets that row to 100
 * on completion, and on error logs the message and shows a short toast.
 */
package com.cyroza.ecloud.im.fragment;

import android.widget.Toast;

import com.cyroza.ecloud.utils.Logger;
import com.cyroza.ecloud.utils.download.ApkDownloadListener;

import java.io.File;

class AppFragmentDownloadCallback implements ApkDownloadListener {
    final AppFragment.NormalMode mode;

    AppFragmentDownloadCallback(AppFragment.NormalMode normalMode) {
        this.mode = normalMode;
    }

    @Override
    public void onProgress(int position, int progress) {
        this.mode.fragment.mAppAdapter.updateProgress(position, progress);
    }

    @Override
    public boolean onComplete(int position, File file) {
        // Completion sets the row to 100 whatever progress was last reported.
        this.mode.fragment.mAppAdapter.updateProgress(position, 100);
        return false;
    }

    @Override
    public boolean onError(String error) {
        // Errors carry no position, so no row's progress is reset.
        Logger.error("App", "Apk download error : " + error);
        Toast.makeText(this.mode.fragment.context, "下载应用失败...", Toast.LENGTH_SHORT).show();
        return false;
    }
}
