package com.cyroza.ecloud.utils.download;

/**
 * Hands out the download manager the app launcher uses.
 */
public class DownloadManagerProvider {

    public static DownloadManager2 getManager() {
        return DownloadManager2.getInstance();
    }
}
