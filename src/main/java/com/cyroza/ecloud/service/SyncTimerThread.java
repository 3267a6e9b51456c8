/*
 * Calls remote.updateIds(mode, ids) on a timer until stopSync. In mode 3 it fires 180 seconds
 * after the oldest stored time among ids. In mode 2 it fires 180 seconds after ids[0]'s time and
 * then restamps ids[0]. Any other positive mode fires every 180 seconds, and mode 0 waits until
 * notified. Every state change happens under lock and ends with notify. That cuts the current wait
 * short, so startSync or resumeSync with a positive mode triggers an update at once. pauseSync
 * stores the mode and resumeSync restores it.
 */
package com.cyroza.ecloud.service;

import android.os.RemoteException;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.service.aidl.ICommunicationService;

/**
 * 按模式定时触发同步的线程，可暂停和恢复
 */
public class SyncTimerThread extends Thread {

    private ICommunicationService remote;
    private int[] ids;
    private int mode;
    private int lastMode;
    /**
     * Starts true, so the caller starts the thread. startSync and resumeSync run the loop again
     * only when running is false, after stopSync.
     */
    private boolean running = true;
    private Object lock = new Object();

    private ECloudApp app;

    public SyncTimerThread(ICommunicationService remote, ECloudApp app) {
        this.remote = remote;
        this.app = app;
        this.mode = 0;
        this.lastMode = 0;

    }

    @Override
    public void run() {

        while (running) {
            synchronized (lock) {
                try {
                    // ids must be non-empty in modes 2 and 3. For example, times stamped 100 s and
                    // 40 s ago make the oldest 100 s, so the wait is 80 s. Once overdue, it waits
                    // a full 180 s instead of firing at once.
                    if (3 == this.mode) {
                        long lastTime = app.getTime(ids[0]);

                        for (int i = 0; i < ids.length; i++) {
                            long thatTime = app.getTime(ids[i]);

                            if (lastTime > thatTime) {
                                lastTime = thatTime;
                            }
                        }
                        long spanTime = 180000L - (System.currentTimeMillis() - lastTime);
                        if (spanTime > 0) {
                            lock.wait(spanTime);
                        } else {
                            lock.wait(180000L);
                        }
                    } else if (2 == this.mode) {
                        long lastTime = app.getTime(ids[0]);
                        // If overdue, there is no wait: the update runs now and ids[0] is
                        // restamped, so the next pass waits about 180 s.
                        long spanTime = 180000L - (System.currentTimeMillis() - lastTime);
                        if (spanTime > 0) {
                            lock.wait(spanTime);
                        }

                    } else if (this.mode > 0) {
                        lock.wait(180000L);

                    } else {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // stopSync wakes the loop with running false, so no final update is sent.
                if (running && this.mode > 0) {
                    try {
                        remote.updateIds(mode, ids);
                        if (2 == this.mode) {
                            app.putTime(ids[0], System.currentTimeMillis());
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        running = false;
    }

    public void stopSync() {
        synchronized (lock) {
            running = false;
            // lastMode is kept, so resumeSync after stopSync restarts the loop with the mode in
            // use before the stop.
            this.mode = 0;
            lock.notify();

        }
    }
    public void startSync(int mode, int[] ids) {
        synchronized (lock) {
            if (false == running) {
                running = true;
                // A Thread starts only once, so a stopped loop runs again on a new one.
                new Thread(this).start();
            }
            
            this.mode = mode;
            // The array reference is stored as given, so later changes the caller makes to it are
            // seen by the loop.
            this.ids = ids;
            this.lastMode = mode;
            lock.notify();
        }
    }


    public void pauseSync() {
        synchronized (lock) {
            // Calling pauseSync twice stores 0 as lastMode, after which resumeSync leaves the
            // timer idle.
            this.lastMode = this.mode;
            this.mode = 0;
            lock.notify();
        }
    }

    public void resumeSync() {
        synchronized (lock) {
            if (false == running) {
                running = true;
                new Thread(this).start();
            }
            this.mode = this.lastMode;
            lock.notify();
        }
    }

}
