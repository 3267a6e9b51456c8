package com.cyroza.ecloud.schedule.activity;

import com.cyroza.ecloud.schedule.activity.wheelview.OnWheelChangedListener;
import com.cyroza.ecloud.schedule.activity.wheelview.WheelView;

/**
 * Day, hour and minute changes of the end wheels. While a wheel is being dragged the end is
 * read once, when EndScrollListener sees the scroll finish.
 */
class EndTimeListener implements OnWheelChangedListener {
    final PublishScheduleActivity activity;

    EndTimeListener(PublishScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WheelView wheel, int item) {
        if (!activity.wheelScrolling) {
            activity.onEndWheelChanged();
        }
    }
}
