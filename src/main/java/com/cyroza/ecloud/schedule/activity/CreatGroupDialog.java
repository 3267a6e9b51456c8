/*
 * Runs group creation for a schedule against a bound CommunicationService. onCreate binds the
 * service and reads the schedule id from the intent. createGroup loads the schedule and its member
 * ids from ScheduleStore and starts GroupCreateThread, which makes the service call and then
 * blocks for up to 15 seconds until a result is passed in through addResult. The outcome reaches
 * resultHandler as code 0, 1 or 2. onDestroy detaches groupCallback from the service, then
 * unbinds.
 */
package com.cyroza.ecloud.schedule.activity;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.SessionInfo;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.service.aidl.GroupChatCallback;
import com.cyroza.ecloud.store.ScheduleStore;

import java.util.Vector;

public class CreatGroupDialog extends BaseActivity {
    public static final String TAG = "CreatGroupDialog";

    private String scheduleId;

    private ScheduleStore store;

    SessionInfo schedule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creat_group_dialog);
        // createGroup calls methods on service, so it depends on this binding having delivered it
        // first; onDestroy only uses service once it has been delivered.
        bindService(new Intent(this, CommunicationService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
        // Null when the intent has no "schedule_id" extra; createGroup uses this value for both
        // store lookups.
        scheduleId = getIntent().getStringExtra("schedule_id");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (service != null)
                service.removeRosterListener(groupCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The listener is removed before unbinding because removal needs the live binder.
        unbindService(serviceConnection);
    }

    /**
     * Built with this activity; it is the listener that onDestroy removes from the service.
     */
    GroupChatCallback.Stub groupCallback = new ChatOpenCallback(
            this);

    private ServiceConnection serviceConnection = new GroupServiceConnection(
            this);

    ICommunicationService service;

    /**
     * 方法说明:通过service进行群创建
     */
    final void createGroup() {
        store = ScheduleStore.getInstance();
        // userId comes from the base activity. A null schedule would make the getExtra call below
        // throw.
        schedule = store.getSchedule(scheduleId, userId);
        int[] memberIds = store.getMemberIds(scheduleId);
        // The constructor takes title first and creatorId second, so the schedule's extra becomes
        // the title and its content becomes the creatorId.
        createThread = new GroupCreateThread(schedule.getExtra(),
                schedule.getContent(), memberIds);
        createThread.start();

    }

    /**
     * Receives 0 when the result is 0, 1 for any other result, and 2 when no result arrived.
     */
    private Handler resultHandler = new CreateGroupHandler(this);

    GroupCreateThread createThread;

    // 开启一个线程监控创建结果
    class GroupCreateThread extends Thread {
        /**
         * Serves as both the lock and the queue between run and addResult; run reads only the
         * first element.
         */
        private Vector<Integer> results = new Vector<Integer>();
        private int[] memberIds;

        private String creatorId;

        private String title;

        public GroupCreateThread(String title, String creatorId, int[] memberIds) {
            this.title = title;
            this.creatorId = creatorId;
            this.memberIds = memberIds;
        }

        @Override
        public void run() {
            try {
                // A failure here is only printed and the thread still waits, so it ends with code
                // 2 unless a result arrives anyway.
                service.getCounts(title, creatorId, memberIds);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Waiting and checking happen under the same lock addResult takes, so a result cannot
            // be added between the check and the read; one added before the wait is read at once.
            synchronized (results) {
                try {
                    if (results.isEmpty())
                        results.wait(15000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Still empty after the 15000 ms wait or an interrupt means no result was
                // received.
                if (results.isEmpty()) {
                    resultHandler.sendEmptyMessage(2);
                } else {
                    // For example, a result of 0 sends code 0, and a result of 5 sends code 1.
                    int result = results.remove(0).intValue();
                    if (result == 0) {
                        resultHandler.sendEmptyMessage(0);
                    } else {
                        resultHandler.sendEmptyMessage(1);
                    }
                }
            }
        }

        /**
         * Can be called from any thread; notify wakes run if it is waiting on the same lock.
         */
        public void addResult(int result) {
            synchronized (results) {
                results.add(result);
                results.notify();
            }
        }
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
