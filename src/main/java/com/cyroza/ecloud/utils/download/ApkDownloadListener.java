package com.cyroza.ecloud.utils.download;

import java.io.File;

/**
 * The screens' view of an APK download: percent done, the finished file, or why it failed.
 */
public interface ApkDownloadListener {

    void onProgress(int id, int percent);

    boolean onComplete(int id, File file);

    boolean onError(String error);
}
