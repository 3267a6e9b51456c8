package com.cyroza.ecloud.utils.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads whole files (installers) over HTTP, each request on its own thread, into the request's
 * file path. A request whose id is already downloading is not queued again. The listener hears of
 * the start, each new percent, the end and failures on the main thread.
 */
public class ApkDownloadManager {

    private static final ApkDownloadManager instance = new ApkDownloadManager();

    private final Set<Integer> downloading = new HashSet<Integer>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ApkDownloadManager() {
    }

    public static ApkDownloadManager getInstance() {
        return instance;
    }

    public boolean isDownloading(int id) {
        synchronized (downloading) {
            return downloading.contains(id);
        }
    }

    public void enqueue(final DownloadRequest request) {
        synchronized (downloading) {
            if (!downloading.add(request.getId())) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(request);
                } finally {
                    synchronized (downloading) {
                        downloading.remove(request.getId());
                    }
                }
            }
        }, "download-" + request.getId()).start();
    }

    private void download(DownloadRequest request) {
        final String key = String.valueOf(request.getId());
        final DownloadRequestListener listener = request.getListener();
        File target = new File(request.getFilePath());
        // Written beside the target first, so a broken download never leaves a half file under
        // the target's name.
        File part = new File(target.getPath() + "_part");
        HttpURLConnection http = null;
        try {
            http = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            http.setConnectTimeout(10000);
            http.setReadTimeout(30000);
            http.setInstanceFollowRedirects(true);
            final int code = http.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                post(listener, new Event() {
                    void fire(DownloadRequestListener l) {
                        l.onDownloadFailed(key, code, "HTTP " + code);
                    }
                });
                return;
            }
            final long total = http.getContentLength();
            post(listener, new Event() {
                void fire(DownloadRequestListener l) {
                    l.onDownloadStart(key, total);
                }
            });
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            InputStream in = http.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                long loaded = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    loaded += n;
                    int percent = total > 0 ? (int) (loaded * 100 / total) : -1;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        final long done = loaded;
                        post(listener, new Event() {
                            void fire(DownloadRequestListener l) {
                                l.onDownloadProgress(key, done, total);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            target.delete();
            if (!part.renameTo(target)) {
                throw new IOException("cannot move " + part + " to " + target);
            }
            final String path = target.getAbsolutePath();
            post(listener, new Event() {
                void fire(DownloadRequestListener l) {
                    l.onDownloadFinished(key, path);
                }
            });
        } catch (final IOException e) {
            part.delete();
            post(listener, new Event() {
                void fire(DownloadRequestListener l) {
                    l.onDownloadFailed(key, -1, String.valueOf(e.getMessage()));
                }
            });
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
    }

    private void post(final DownloadRequestListener listener, final Event event) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                event.fire(listener);
            }
        });
    }

    private abstract static class Event {
        abstract void fire(DownloadRequestListener listener);
    }
}
