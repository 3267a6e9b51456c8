package com.cyroza.ecloud.utils.download;

/**
 * Hands out the download manager the app launcher uses.
 */
public class DownloadManagerProvider {

    public static ApkDownloadManager getManager() {
        return ApkDownloadManager.getInstance();
    }
}
