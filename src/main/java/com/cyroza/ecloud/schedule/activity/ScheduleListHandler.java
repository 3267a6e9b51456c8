package com.cyroza.ecloud.schedule.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the list after its rows changed: the adapter is refreshed and a pull-to-refresh in
 * progress ends.
 */
class ScheduleListHandler extends Handler {
    final ScheduleListActivity activity;

    ScheduleListHandler(ScheduleListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.scheduleAdapter.notifyDataSetChanged();
        activity.listView.onRefreshComplete();
    }
}
