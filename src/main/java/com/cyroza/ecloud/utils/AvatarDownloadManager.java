/*
 * Queues device profiles on a background thread and starts one AvatarDownloadTask thread per
 * profile, with at most five running at once. enqueue appends to a Vector and notifies the run
 * loop, which waits on that same Vector. run takes the oldest profile, blocks in the limiter until
 * a slot is free, then starts a task that is given this manager as its owner. start must be called
 * to begin processing; stopDownload ends the loop.
 */
package com.cyroza.ecloud.utils;

import android.content.Context;
import android.util.Log;

import com.cyroza.ecloud.model.DeviceProfile;
import com.cyroza.ecloud.store.OrganizationDao;

import java.util.HashSet;
import java.util.Vector;

public class AvatarDownloadManager extends Thread {

    /**
     * A counting gate: acquire blocks while five slots are taken, and release lowers the count and
     * wakes one waiting acquire.
     */
    class ThreadLimiter {
        private int maxThreads = 5;
        private int activeThreads = 0;

        public synchronized void acquire() {
            if (activeThreads >= maxThreads) {
                Log.i(TAG, "子线程数量不足,等待空余子线程");
                try {
                    // On interrupt the count is not raised, and the interrupt flag is set again so
                    // run sees it right after acquire and exits.
                    this.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            activeThreads++;
            Log.i(TAG, "开始下载,当前线程数量为:" + activeThreads);

        }

        public synchronized void release() {
            activeThreads--;
            this.notify();
        }
    }

    private static String TAG = "AlbumDownLoadManager";
    private Vector<DeviceProfile> pendingTasks;
    private HashSet<Integer> queuedIds;
    private boolean running;
    ThreadLimiter limiter;
    Context context;
    OrganizationDao store;
    int maxTasks;


    public AvatarDownloadManager(Context context, int maxTasks) {
        Log.i(TAG, "头像管理创建");
        this.maxTasks = maxTasks;
        this.context = context;
        pendingTasks = new Vector<DeviceProfile>();
        queuedIds = new HashSet<Integer>();
        store = OrganizationDao.getInstance();
        limiter = new ThreadLimiter();
        running = false;
    }

    @Override
    public void run() {
        // Set here rather than in the constructor, so isRunning reports false until the thread has
        // actually begun.
        running = true;
        Log.i(TAG, "头像管理线程启动");
        while (running) {
            synchronized (pendingTasks) {
                if(pendingTasks.isEmpty()) {
                    try {
                        Log.i(TAG, "没有头像下载,等待");
                        // Woken by enqueue's notify; the interrupt from stopDownload lands here
                        // and ends the thread.
                        pendingTasks.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // A wakeup with nothing queued ends the thread instead of looping again.
                if(pendingTasks.isEmpty()) {
                    return;
                }
            }
            // Taken from the head, so profiles start in the order they were enqueued.
            DeviceProfile profile = pendingTasks.remove(0);

            limiter.acquire();
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            Thread t = new Thread(new AvatarDownloadTask(this, profile));
            t.start();
        }
    }

    public void enqueue(DeviceProfile profile) {


        // Profiles are de-duplicated by their getScreenWidth value, and no id is ever removed from
        // the set, so one instance queues each value at most once.
        if (queuedIds.contains(profile.getScreenWidth())) {
            return;
        } else {
            synchronized (pendingTasks) {
                Log.i(TAG, "新增头像下载");
                queuedIds.add(profile.getScreenWidth());
                pendingTasks.add(profile);
                pendingTasks.notify();
            }
        }
    }

    /**
     * Clearing running stops the loop after its current pass, and the interrupt wakes a wait on
     * the queue or inside acquire; tasks already started keep running.
     */
    public void stopDownload() {
        running = false;
        this.interrupt();
        Log.i(TAG, "停止头像下载");

    }

    public boolean isRunning() {
        return running;
    }
}
