/*
 * Collects avatar change pages from a producer and applies them in one pass. addPage queues each
 * page under the pendingMaps lock and wakes run, which merges all pages into one map until the
 * last page is drained or a wait times out. The merged changes are then filtered to the users that
 * OrganizationDao lists as having an album, written with updateAlbumChanges and reported to the
 * listener, and a step-0 download broadcast follows.
 */
package com.cyroza.ecloud.service;

import android.content.Intent;
import android.util.Log;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.FileLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * 组织架构头像变更同步线程
 */
public class AlbumChangeSyncThread extends Thread {
    private OrganizationDao store = null;
    private int userId;
    private boolean syncing;
    private SyncCallback listener;
    public static String TAG = "AlbumChangeListSync";

    /**
     * Pages not yet merged; access is guarded and signalled through this list's own monitor.
     */
    private Vector<HashMap<Integer, Integer>> pendingMaps = new Vector<HashMap<Integer, Integer>>();

    public AlbumChangeSyncThread(int userId) {
        store = OrganizationDao.getInstance();
        this.userId = userId;
    }

    public void setListener(SyncCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Log.i(TAG, "头像变更同步开始");
        FileLogger.writeLog("头像变更同步开始");
        long time = System.currentTimeMillis();

        HashMap<Integer, Integer> allChanges = new HashMap<Integer, Integer>();
        syncing = true;
        int total = 0;
        // Runs until syncing is cleared and the queue is drained, or a 40 s wait brings no new page.
        while (true) {
            synchronized (pendingMaps) {
                if (pendingMaps.isEmpty()) {
                    if (!syncing) {
                        break;
                    }

                    try {
                        // Waits at most 40 s; an interrupt is ignored and falls through to the
                        // emptiness check.
                        pendingMaps.wait(40000);
                    } catch (InterruptedException e) {
                    }
                }
                if (!pendingMaps.isEmpty()) {
                    // Later pages overwrite earlier values for the same user id, so {7=1} followed
                    // by {7=3} leaves 7=3.
                    allChanges.putAll(pendingMaps.remove(0));
                    total++;
                } else {
                    break;
                }
            }
        }
        Log.i(TAG, "头像变更同步下载结束");
        FileLogger.writeLog("头像变更同步下载结束");

        //更新数据库
        ArrayList<Integer> albumUserIds = new ArrayList<Integer>();
        store.listUserIdsWithAlbum(albumUserIds);

        HashMap<Integer,Integer> knownChanges = new HashMap<Integer,Integer>();
        // Keeps only the changes for users with an album; ids absent from allChanges are skipped.
        for(int albumUserId:albumUserIds){
            if(allChanges.get(albumUserId)!=null){
                knownChanges.put(albumUserId,allChanges.get(albumUserId));
            }
        }

        store.updateAlbumChanges(knownChanges, userId);
        if (listener != null) {
            listener.onComplete();
        }
        // syncing is false only if a last page was queued; after a timeout it stays true, so the
        // cached changes are not cleared and the company is not saved.
        if (!syncing) {
            ECloudApp.getInstance().getCacheData().clearAlbumChanges(userId);
            store.saveCompany();
        }

        ECloudApp app = ECloudApp.getInstance();
        app.setFlagG(false);
        Intent progress = new Intent();
        progress.setAction("com.cyroza.ecloud.im.download.step");
        progress.putExtra("step", 0);
        app.sendBroadcast(progress);

        syncing = false;
        System.out.println("头像变更同步结束");
        FileLogger.writeLog("头像变更同步结束，total pages=" + total + "，用时:" + (System.currentTimeMillis() - time) / 1000 + "秒");
    }

    /**
     * attrs true marks the last page; the run loop stops once the queued pages are merged.
     */
    public void addPage(HashMap<Integer, Integer> page, boolean attrs) {
        synchronized (pendingMaps) {
            if (attrs) {
                // Set under the lock, so run sees this flag together with the page that carries
                // it.
                syncing = false;
            }
            pendingMaps.add(page);
            pendingMaps.notifyAll();
        }
    }
}
