package com.cyroza.ecloud.schedule.activity;

import com.cyroza.ecloud.schedule.activity.wheelview.OnWheelChangedListener;
import com.cyroza.ecloud.schedule.activity.wheelview.WheelView;

/**
 * A new end month rebuilds the end day wheel for that month's length, then the end is read
 * again.
 */
class EndMonthListener implements OnWheelChangedListener {
    final PublishScheduleActivity activity;

    EndMonthListener(PublishScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WheelView wheel, int item) {
        StartYearListener.updateDays(activity, activity.endYearWheel, activity.endMonthWheel, activity.endDayWheel);
        if (!activity.wheelScrolling) {
            activity.onEndWheelChanged();
        }
    }
}
