package com.cyroza.ecloud.schedule.activity;

import com.cyroza.ecloud.schedule.activity.wheelview.OnWheelChangedListener;
import com.cyroza.ecloud.schedule.activity.wheelview.WheelView;

/**
 * A new start month rebuilds the start day wheel for that month's length, then the start is read
 * again.
 */
class StartMonthListener implements OnWheelChangedListener {
    final PublishScheduleActivity activity;

    StartMonthListener(PublishScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WheelView wheel, int item) {
        StartYearListener.updateDays(activity, activity.startYearWheel, activity.startMonthWheel, activity.startDayWheel);
        if (!activity.wheelScrolling) {
            activity.onStartWheelChanged();
        }
    }
}
