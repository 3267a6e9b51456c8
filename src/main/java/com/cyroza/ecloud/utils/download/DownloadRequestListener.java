package com.cyroza.ecloud.utils.download;

/**
 * What a download reports to whoever queued it, on the main thread. The task id is the
 * request's id as text.
 */
public interface DownloadRequestListener {

    /** Connected; fileSize is the length the server announced, -1 when it named none. */
    void onDownloadStart(String taskId, long fileSize);

    void onDownloadProgress(String taskId, long loadedSize, long totalSize);

    void onDownloadFinished(String taskId, String filePath);

    /** errorCode is the HTTP status, or -1 when the connection or the file failed. */
    void onDownloadFailed(String taskId, int errorCode, String errorMessage);
}
