package com.cyroza.ecloud.schedule.activity;

import com.cyroza.ecloud.model.SessionInfo;

import java.util.ArrayList;

/**
 * Puts a loaded page into the screen's list on the UI thread. The page list belongs to the
 * controller's loader thread, which reuses it for the next query, so its rows are copied here, on
 * that thread, when the runnable is made.
 */
class SetScheduleListRunnable implements Runnable {
    final ScheduleListActivity activity;
    private final ArrayList<SessionInfo> schedules;

    SetScheduleListRunnable(ScheduleListActivity activity, ArrayList<SessionInfo> schedules) {
        this.activity = activity;
        this.schedules = new ArrayList<SessionInfo>(schedules);
    }

    @Override
    public void run() {
        activity.scheduleList.clear();
        activity.scheduleList.addAll(schedules);
        activity.handler.sendEmptyMessage(0);
    }
}
