package com.cyroza.ecloud.schedule.activity;

import com.cyroza.ecloud.schedule.activity.wheelview.OnWheelChangedListener;
import com.cyroza.ecloud.schedule.activity.wheelview.WheelView;

/**
 * Day, hour and minute changes of the start wheels. While a wheel is being dragged the start is
 * read once, when StartScrollListener sees the scroll finish.
 */
class StartTimeListener implements OnWheelChangedListener {
    final PublishScheduleActivity activity;

    StartTimeListener(PublishScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WheelView wheel, int item) {
        if (!activity.wheelScrolling) {
            activity.onStartWheelChanged();
        }
    }
}
