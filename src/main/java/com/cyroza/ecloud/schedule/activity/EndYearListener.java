package com.cyroza.ecloud.schedule.activity;

import com.cyroza.ecloud.schedule.activity.wheelview.OnWheelChangedListener;
import com.cyroza.ecloud.schedule.activity.wheelview.WheelView;

/**
 * A new end year can change February's length, so the end day wheel is rebuilt before the end is
 * read again.
 */
class EndYearListener implements OnWheelChangedListener {
    final PublishScheduleActivity activity;

    EndYearListener(PublishScheduleActivity activity) {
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
