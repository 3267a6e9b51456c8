package com.cyroza.ecloud.utils.download;

/**
 * One file to fetch: where from, where to, under which id, and who hears of it.
 */
public class DownloadRequest {
    private String url;
    private int taskId;
    private String filePath;
    private DownloadRequestListener listener;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getId() {
        return taskId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setListener(DownloadRequestListener listener) {
        this.listener = listener;
    }

    public DownloadRequestListener getListener() {
        return listener;
    }
}
