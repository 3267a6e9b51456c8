/*
 * Performs one HTTP GET for a FileDownloader on its own thread and streams the response body to a
 * file in the owner's save directory. The URL is the owner's prefix followed by its remote name.
 * The saved name is remoteName, or filePrefix when one is set, followed by the extension taken
 * from the server's file name. Progress, completion and failure are reported through the owner's
 * listener, if one is set, and these callbacks run on this background thread.
 */
package com.cyroza.ecloud.utils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@NBSInstrumented
class DownloadThread extends Thread {

        final FileDownloader owner;
        DownloadThread(FileDownloader owner) {this.owner = owner;}

        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(owner.urlPrefix + owner.remoteName);
                conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty(
                        "Accept",
                        "image/gif, image/jpeg, image/pjpeg, image/pjpeg, */*");
                conn.setRequestProperty("Accept-Language", "zh-CN");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("netsense","netsense");
                conn.setRequestProperty("Connection", "close");
                conn.connect();

                // Any status other than 200, including other 2xx codes, is reported through
                // onError without reading the body.
                if (conn.getResponseCode() == 200) {
                    // Returns -1 when the server sends no length, and the percentage below then
                    // stays 0.
                    int sum = conn.getContentLength();
                    String filename = owner.parseFileName(conn);
                    // getFileExtension returns the dot plus the lowercased suffix, e.g. "a.JPG"
                    // gives ".jpg".
                    String destfileName =  owner.remoteName + owner.getFileExtension(filename);

                    // filePrefix, set only by the third FileDownloader constructor, replaces
                    // remoteName as the base of the saved name.
                    if(owner.filePrefix != null){
                        destfileName = owner.filePrefix + owner.getFileExtension(filename);
                    }

                    InputStream is =  conn.getInputStream();
                    FileOutputStream fos = null;
                    try {

                    byte[] b = new byte[1024];
                    int len = 0;
                    int process = 0;
                    fos = new FileOutputStream(owner.saveDir + destfileName);
                    while ((len = is.read(b, 0, b.length)) != -1) {
                        fos.write(b, 0, len);
                        process += len;
                        if (owner.listener != null) {
                            float count = Float.valueOf(process);
                            // E.g. 512 of 2048 bytes gives 0.25 × 100 = 25; this runs after every
                            // read, so the same percent can be reported several times.
                            int percent = sum > 0 ? (int) (count / sum * 100) : 0;
                            owner.listener.onProgress(percent, owner.index);
                        }
                    }
                    } finally {
                        // 关闭流
                        try {
                            // The nested finally makes sure the input stream is closed even if
                            // closing the file throws.
                            if (fos != null) fos.close();
                        } finally {
                            is.close();
                        }
                    }
                    if (owner.listener != null)
                        owner.listener.onComplete(owner.saveDir + destfileName, owner.index);
                } else {
                    if (owner.listener != null)
                        owner.listener.onError();
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (owner.listener != null)
                    owner.listener.onError();
            } finally {
                // Runs on every path, releasing the connection after success, a non-200 status or
                // an exception.
                if (conn != null)
                    conn.disconnect();
            }

        }

    }
