/*
 * Downloads files from the server on one background thread and builds the signed query strings
 * that server requests carry. Callers create the manager, call start to launch the thread, set a
 * listener, and then enqueue tasks. enqueue ignores a task whose key is already in activeTaskIds,
 * and download removes that key again after reporting the result. The thread takes tasks in order
 * from a Vector guarded by its own monitor. For each task it picks a URL and folder by task type,
 * streams the body to a "_part" file and renames it when done. Listener callbacks run on the
 * download thread.
 */
package com.cyroza.ecloud.utils;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.ExamItem;
import com.cyroza.ecloud.model.TaskInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@NBSInstrumented
public class ContentDownloadManager {

    private Context context;
    private ExamItem user;
    private DownloadThread downloadThread;
    /**
     * Holds the keys (getProgress values) of tasks that are queued or downloading. It is guarded
     * by its own monitor because the caller's thread and the download thread both change it.
     */
    private HashSet<Integer> activeTaskIds = new HashSet<>();
    private ContentDownloadListener listener;

    public ContentDownloadManager(Context context, ExamItem user) {
        this.context = context;
        this.user = user;
    }


    /**
     * Must run before enqueue, which hands tasks to the thread created here.
     */
    public void start() {
        downloadThread = new DownloadThread();
        downloadThread.start();
    }


    /**
     * stopRunning wakes a thread waiting on an empty queue, and interrupt ends a wait that has not
     * yet seen the flag; tasks still queued are not downloaded.
     */
    public void stop() {
        if (downloadThread != null) {
            downloadThread.stopRunning();
            downloadThread.interrupt();
        }
    }


    /**
     * getProgress serves as the task key, so a second task with the same key is ignored until the
     * first one finishes or fails.
     */
    public void enqueue(TaskInfo taskInfo) {
        synchronized (activeTaskIds) {
            if (!activeTaskIds.contains(taskInfo.getProgress())) {
                activeTaskIds.add(taskInfo.getProgress());
                downloadThread.enqueue(taskInfo);
            }
        }
    }

    public boolean isDownloading(TaskInfo taskInfo) {
        synchronized (activeTaskIds) {
            return activeTaskIds.contains(taskInfo.getProgress());
        }
    }

    public void setListener(ContentDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Asks the server whether a file token is still available, using one GET that carries act=q
     * and the signed base query. Only a 200 response returns true. Redirects are not followed, so
     * a 3xx counts as unavailable, and any other code is logged. An exception also gives false.
     */
    public static boolean isFileValidOnServer(String filePathOnServer) {
        String urlString = "";
        try {
            urlString = ECloudApp.getInstance().getResources().getString(R.string.filedownload_url) + "/?token=" + filePathOnServer + "&act=q" + buildBaseQuery();
            URL url = new URL(urlString);
            HttpURLConnection http = null;
            int tryCount = 1;    // 请求的最多次数
            while (tryCount-- > 0) {
                http = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                http.setInstanceFollowRedirects(false);
                http.setConnectTimeout(10000);
                http.setReadTimeout(30000);
                http.setRequestMethod("GET");
                http.setRequestProperty("Accept", "*/*");
                http.setRequestProperty("Accept-Language", "zh-CN");
                http.setRequestProperty("Charset", "UTF-8");
                http.setRequestProperty("netsense", "netsense");
                http.setRequestProperty("Connection", "close");
                http.connect();
                int responseCode = http.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    http.disconnect();
                    return true;
                } else {
                    FileLogger.writeLog("ChatContentDownLoad isFileValidInServer() token:" + filePathOnServer + "http Response Code:" + responseCode);
                }
            }
            if (http != null) {
                http.disconnect();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @NBSInstrumented
    private class DownloadThread extends Thread {
        /**
         * Written under the downloadQueue monitor by stopRunning and read by run, so the loop sees
         * the change when it wakes.
         */
        private boolean running = true;
        private Vector<TaskInfo> downloadQueue = new Vector<>();

        @Override
        public void run() {

            // Each pass holds the queue monitor only while waiting for and removing the next task,
            // and the download runs outside it so enqueue is not blocked.
            while (running) {
                TaskInfo task = null;
                synchronized (downloadQueue) {
                    if (downloadQueue.isEmpty()) {
                        if (running) {
                            try {
                                downloadQueue.wait();
                            } catch (InterruptedException e) {
                                // An interrupt from stop ends the thread while it is idle.
                                return;
                            }
                        } else {
                            break;
                        }
                    }
                    if (running) {
                        // Tasks are taken from the head, so downloads happen in enqueue order.
                        task = downloadQueue.remove(0);
                    } else {
                        break;
                    }
                }

                if (task != null) {
                    download(task);
                }
            }
        }

        public void enqueue(TaskInfo task) {
            synchronized (downloadQueue) {
                downloadQueue.add(task);
                // Wakes the thread if it is waiting on an empty queue.
                downloadQueue.notify();
            }
        }


        public void stopRunning() {
            synchronized (downloadQueue) {
                running = false;
                downloadQueue.notify();
            }
        }


        /**
         * Chooses the URL and target paths by task type, read from getErrorCode: 1 is an image, 2
         * is voice, 3 is video and any other value is an attachment. It downloads into a temporary
         * file and renames that file on success. Each outcome is reported to the listener and then
         * the task key is removed.
         */
        private void download(TaskInfo task) {
            String tempFilename, finalFilename, folder, url;

            try {
                // Example: tag "Photo.JPG" with thumbnail "abc" gives extension ".jpg", temp name
                // "abc.jpg_part" and final name "abc.jpg".
                String extension = getExtension(task.getTag());
                tempFilename = task.getThumbnail() + extension + "_part";
                finalFilename = task.getThumbnail() + extension;
                int type = task.getErrorCode();
                File tempFile, finalFile;

                if (type == 1) {
                    // The image request's type parameter is 1 when getLines is 0 and 2 otherwise.
                    int t = task.getLines() == 0 ? 1 : 2;
                    url = context.getResources().getString(R.string.imagedownload_url) + "/?token=" + task.getThumbnail() + "&type=" + t + buildBaseQuery();
                    folder = String.format(CtxStorageUtils.imagesPathFormat, user.getIconUrl(), task.getLocalPath());
                    tempFile = new File(folder + tempFilename);
                    finalFile = new File(folder + finalFilename);
                } else {
                    url = context.getResources().getString(R.string.filedownload_url) + "/?token=" + task.getThumbnail() + buildBaseQuery();

                    if (type == 2) {
                        folder = String.format(CtxStorageUtils.voicePathFormat, user.getIconUrl(), task.getLocalPath());
                        tempFile = new File(folder + tempFilename);
                        finalFile = new File(folder + finalFilename);
                    } else if (type == 3) {
                        folder = String.format(CtxStorageUtils.videosPathFormat, user.getIconUrl(), task.getLocalPath());
                        tempFile = new File(folder + tempFilename);
                        finalFile = new File(folder + finalFilename);
                    } else {
                        // Attachments keep their tag as the file name, in a folder formatted from
                        // user.getIconUrl() alone with no getLocalPath part.
                        folder = String.format(CtxStorageUtils.attachmentPathFormat, user.getIconUrl());
                        tempFilename = task.getTag() + "_part";
                        finalFilename = task.getTag();        //  带扩展名
                        tempFile = new File(folder + tempFilename);
                        finalFile = new File(folder + finalFilename);
                        String baseName;
                        // Avoids replacing an existing attachment by trying name(1) up to
                        // name(19). For example, an existing "Report.PDF" gives "Report(1).pdf"
                        // because the extension is lowercased. If every candidate exists,
                        // finalFile ends as the (19) name.
                        if (finalFile.exists()) {
                            for (int i = 1; i < 20; ++i) {
                                baseName = getBaseName(task.getTag());
                                finalFilename = baseName + "(" + i + ")" + extension;
                                finalFile = new File(folder + finalFilename);
                                if (!finalFile.exists()) {
                                    break;
                                }
                            }
                        }
                    }

                }

                File temp = new File(folder);
                // Compares canonical paths, so a tag or path that resolves outside folder, such as
                // one containing "../", throws here, and the outer catch reports it through
                // onFailed.
                if (!isInsideFolder(temp, tempFile) || !isInsideFolder(temp, finalFile)) {
                    throw new IOException("Invalid file name: " + task.getTag());
                }
                if (!temp.exists()) {
                    temp.mkdirs();
                }

                URL httpUrl = new URL(url);
                String typeStr = "application/octet-stream";
                HttpURLConnection http = null;

                // Allows up to two attempts. Any attempt uses one up if it gets a non-200 code, a
                // Content-Type other than exactly application/octet-stream, or no
                // Content-Disposition header.
                int tryCount = 2;    // 请求的最多次数
                boolean successful = false;

                try {
                while (tryCount-- > 0) {
                    // Drops the previous attempt's connection before opening a new one.
                    if (http != null) {
                        http.disconnect();
                    }
                    http = (HttpURLConnection) NBSInstrumentation.openConnection(httpUrl.openConnection());
                    http.setConnectTimeout(10000);
                    http.setReadTimeout(30000);
                    http.setRequestMethod("GET");
                    http.setRequestProperty("Accept", "*/*");
                    http.setRequestProperty("Accept-Language", "zh-CN");
                    http.setRequestProperty("Charset", "UTF-8");
                    http.setRequestProperty("netsense", "netsense");
                    http.setRequestProperty("Connection", "close");
                    http.connect();
                    int responseCode = http.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String header = http.getHeaderField("Content-Type");
                        if (TextUtils.isEmpty(header) || !header.equals(typeStr))
                            continue;
                        String fileInfo = http.getHeaderField("Content-Disposition");
                        if (!TextUtils.isEmpty(fileInfo)) {
                            Pattern p = Pattern.compile(".*filename=(.*)");
                            Matcher m = p.matcher(fileInfo.toLowerCase());
                            if (m.find()) {
                                URLDecoder.decode(m.group(1));
                            }
                        } else
                            continue;

                        int fileSize = http.getContentLength();
                        InputStream in = http.getInputStream();
                        byte[] buf = new byte[1024];
                        int n = 0;
                        int totalLen = 0;
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(tempFile);

                            while ((n = in.read(buf, 0, buf.length)) != -1) {
                                out.write(buf, 0, n);
                                totalLen = totalLen + n;
                                // Percent of Content-Length written so far, truncated; for
                                // example, 512 of 2048 bytes gives 25. It is reported once per
                                // buffer read.
                                int progress = (int) ((Float.valueOf(totalLen) / fileSize) * 100);
                                listener.onProgress(progress, task);
                            }
                        } finally {
                            if (out != null) {
                                out.close();
                            }
                            in.close();
                        }
                        // The body goes to the _part name until the stream ends, so the final name
                        // only appears after the whole body has been read.
                        tempFile.renameTo(finalFile);
                        // The stored name is the absolute final path, including any (n) suffix
                        // chosen above.
                        task.setFileName(finalFile.getAbsolutePath());

                        successful = true;
                        break;
                    } else {
                        FileLogger.writeLog("ChatContentDownLoad http.getResponseCode():" + responseCode);
                        successful = false;
                    }
                }
                } finally {
                    if (http != null) {
                        http.disconnect();
                    }
                }

                if (successful) {
                    // 下载成功
                    listener.onComplete(task);
                    // Removing the key after the callback lets a task with the same key be
                    // enqueued again.
                    synchronized (activeTaskIds) {
                        activeTaskIds.remove(task.getProgress());
                    }
                } else {
                    listener.onFailed(task);
                    synchronized (activeTaskIds) {
                        activeTaskIds.remove(task.getProgress());
                    }
                }
            } catch (Exception e) {
                // Covers path, URL and I/O failures, including the invalid file name case above.
                e.printStackTrace();
                listener.onFailed(task);
                synchronized (activeTaskIds) {
                    activeTaskIds.remove(task.getProgress());
                }
            }
        }

        /**
         * Returns the lowercased extension with its dot. It returns "" when there is no dot or the
         * dot is the first or last character, so ".bashrc" and "a." both give "".
         */
        private String getExtension(String filename) {
            int extensionPos = filename.lastIndexOf('.');
            if (extensionPos > 0 && extensionPos < filename.length() - 1) {
                return filename.substring(extensionPos).toLowerCase();
            }
            return "";
        }

        /**
         * Appending a separator stops a sibling such as "/data/img2" from matching the base
         * "/data/img".
         */
        private boolean isInsideFolder(File folder, File file) throws IOException {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        }

        /**
         * Uses the same dot rule as getExtension, so a name without a usable dot comes back whole.
         */
        private String getBaseName(String filename) {
            int extensionPos = filename.lastIndexOf('.');

            if (extensionPos > 0 && extensionPos < filename.length() - 1) {
                return filename.substring(0, extensionPos);
            }
            return filename;
        }
    }

    public interface ContentDownloadListener {
        void onProgress(int progress, TaskInfo task);

        void onComplete(TaskInfo task);

        void onFailed(TaskInfo task);
    }

    /**
     * Signs a request for name: mdkey is the lowercased MD5 of name, user id, time, a unique id
     * and a fixed seed string. The time is in milliseconds, computed as getLastState times 1000
     * plus the milliseconds elapsed since getLastTime; for example, 1000 and 2500 ms give 1002500.
     */
    public static String buildAuthParams(String name) {
        String userid = "";
        String t = "";
        String guid = "";
        String md5seed = "";
        String result = "";
        userid = "" + ECloudApp.getInstance().getDataManager().getUserId();
        long lt = (ECloudApp.getInstance().getLastState() * 1000L + (SystemClock.elapsedRealtime() - ECloudApp.getInstance().getLastTime()));
        t = "" + (lt);
        guid = Md5Util.getUniqueId();
        md5seed = Md5Util.md5(name + userid + t + guid + "MD5_SEED_PLACEHOLDER").toLowerCase();
        result += "&uid=" + userid;
        result += "&t=" + t;
        result += "&guid=" + guid;
        result += "&mdkey=" + md5seed;
        return result;
    }

    /**
     * Builds a signed file query that starts without a leading &. With no token it describes the
     * file by MD5, name, size and type; with a token it refers to the file by that token. The
     * signature covers only user id, t and guid.
     */
    public static String buildFileQuery(String path, String name, long size, int type, String token) {
        String userid = "";
        String t = "";
        String filemd5 = "";
        String guid = "";
        String md5seed = "";
        String result = "";
        userid = "" + ECloudApp.getInstance().getDataManager().getUserId();
        filemd5 = Md5Util.fileMd5(new File(path)).toLowerCase();
        // Integer division drops partial seconds, so getLastState 1000 with 2500 ms elapsed gives
        // t = 1002.
        t = "" + (ECloudApp.getInstance().getLastState() + (SystemClock.elapsedRealtime() - ECloudApp.getInstance().getLastTime()) / 1000);
        guid = Md5Util.getUniqueId();
        md5seed = Md5Util.md5(userid + t + guid + "MD5_SEED_PLACEHOLDER").toLowerCase();
        if (token == null) {
            result += "userid=" + userid;
            result += "&filemd5=" + filemd5;
            result += "&filename=" + name;
            result += "&filesize=" + size;
            result += "&type=" + type;
            result += "&t=" + t;
            result += "&guid=" + guid;
            result += "&mdkey=" + md5seed;
        } else {
            result += "userid=" + userid;
            result += "&token=" + token;
            result += "&type=" + type;
            result += "&t=" + t;
            result += "&guid=" + guid;
            result += "&mdkey=" + md5seed;
        }
        return result;
    }

    /**
     * Carries the same signed user id, seconds timestamp and guid as buildFileQuery, but begins
     * with & so it can be appended to a URL that already has a query.
     */
    public static String buildBaseQuery() {
        String userid = "";
        String t = "";
        String guid = "";
        String md5seed = "";
        String result = "";
        userid = "" + ECloudApp.getInstance().getDataManager().getUserId();
        t = "" + (ECloudApp.getInstance().getLastState() + (SystemClock.elapsedRealtime() - ECloudApp.getInstance().getLastTime()) / 1000);
        guid = Md5Util.getUniqueId();
        md5seed = Md5Util.md5(userid + t + guid + "MD5_SEED_PLACEHOLDER").toLowerCase();

        result += "&userid=" + userid;
        result += "&t=" + t;
        result += "&guid=" + guid;
        result += "&mdkey=" + md5seed;
        return result;
    }

}
