/*
 * Downloads one chat image on a background thread into a per-user directory, writing to a
 * temporary "_part" file and renaming it once the stream ends. It records the final path in
 * ChatStore and reports progress, completion or error through ProgressListener. startDownload
 * stores the listener in an instance field and then starts a new DownloadThread. A second call on
 * the same object therefore replaces the listener seen by a thread already running. All callbacks
 * run on the download thread.
 */
package com.cyroza.ecloud.utils;

import android.content.Context;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.ExamItem;
import com.cyroza.ecloud.model.TaskInfo;
import com.cyroza.ecloud.store.ChatStore;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownload {
    private Context context;
    private ExamItem userInfo;
    private ProgressListener listener;
    private DownloadThread downloadThread;
    private ChatStore messageStore = null;

    /**
     * In this code, the position passed to every callback is item.getProgress(); the same value,
     * as a string, is the key given to updateAttachment.
     */
    public interface ProgressListener {
        void onProgress(int progress, int position);

        void onComplete(String mPath, int position);

        void onError(int position);
    }

    @NBSInstrumented
    public class DownloadThread extends Thread {
        TaskInfo image = null;

        public DownloadThread(TaskInfo t) {
            this.image = t;
        }

        @Override
        public void run() {
            download(image);
        }

        /**
         * Returns the extension from the last dot, including the dot and lower-cased, such as
         * ".jpg" for "photo.JPG". It returns null when there is no dot, the dot is the first
         * character, or the dot is the last character.
         */
        private String getFileExtension(String fileUrl) {
            String extension = null;
            int i = fileUrl.lastIndexOf('.');
            if (i > 0 && i < fileUrl.length() - 1) {
                extension = fileUrl.substring(i).toLowerCase();
            }
            return extension;
        }

        private void download(TaskInfo item) {
            // Lines value 0 requests type 1 (thumbnail) and any other value requests type 2
            // (original).
            int imgType = item.getLines() == 0 ? 1 : 2;//下载缩略图或原图
            StringBuilder url = new StringBuilder(context.getResources().getString(R.string.imagedownload_url));
            url.append("/?token=").append(item.getThumbnail()).append("&type=").append(imgType);
            url.append(ContentDownloadManager.buildBaseQuery());
            // The directory path is formatted from the user's data and the item's local path.
            // mkdirs also creates any missing parent directories.
            String dirPath = String.format(CtxStorageUtils.imagesPathFormat, userInfo.getIconUrl(), item.getLocalPath());
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(url.toString()).openConnection());
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, */*");
                connection.setRequestProperty("Accept-Language", "zh-CN");
                connection.setRequestProperty("Charset", "UTF-8");
                connection.setRequestProperty("netsense", "netsense");
                connection.setRequestProperty("Connection", "close");
                connection.connect();
                int code = connection.getResponseCode();
                if (code == 200) {
                    int length = connection.getContentLength();
                    String ext = getFileExtension(item.getTag());
                    String fileName = item.getThumbnail() + ext;
                    // Writing to a "_part" name keeps a partly received file off the final path
                    // that is recorded and reported.
                    String nameTmp = fileName + "_part";
                    InputStream in = connection.getInputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    int receivedLength = 0;
                    FileOutputStream out = null;
                    try {
                    out = new FileOutputStream(dirPath + nameTmp);
                    while ((len = in.read(buffer, 0, buffer.length)) != -1) {//循环读取
                        out.write(buffer, 0, len);
                        receivedLength += len;
                        // The cast to Float avoids integer division, which would stay 0 until the
                        // end. For example, 1024 of 2048 bytes gives 50.
                        int progress = (int) ((Float.valueOf(receivedLength) / length) * 100);
                        listener.onProgress(progress, item.getProgress());
                    }
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } finally {
                            in.close();
                        }
                    }
                    File tmpFile = new File(dirPath + nameTmp);
                    String filePath = dirPath + fileName;
                    // The rename happens only after both streams are closed. The final path is
                    // then saved on the item, stored with status 1, and passed to onComplete.
                    tmpFile.renameTo(new File(filePath));
                    item.setFileName(filePath);
                    messageStore.updateAttachment(String.valueOf(item.getProgress()), filePath, 1);
                    listener.onComplete(filePath, item.getProgress());
                } else {
                    FileLogger.writeLog("ImageDownload http.getResponseCode():" + code);
                    listener.onError(item.getProgress());
                }
            } catch (Exception e) {
                // Any exception, including failures while writing the file, ends in onError. The
                // finally block below disconnects on every path.
                e.printStackTrace();
                listener.onError(item.getProgress());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    public ImageDownload(Context c) {
        this.context = c;
        userInfo = ECloudApp.getInstance().getDataManager();
        messageStore = ChatStore.getInstance();
    }

    public void startDownload(TaskInfo info, ProgressListener l) {
        this.listener = l;
        downloadThread = new DownloadThread(info);
        downloadThread.start();
    }

}
