package com.cyroza.ecloud.schedule.activity;

/**
 * Runs after rows were removed from the list (a schedule deleted elsewhere) to show the change on
 * the UI thread.
 */
class ClearScheduleListRunnable implements Runnable {
    final ScheduleListActivity activity;

    ClearScheduleListRunnable(ScheduleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(0);
    }
}
