package com.cyroza.ecloud.schedule.activity;

import com.cyroza.ecloud.schedule.activity.wheelview.OnWheelScrollListener;
import com.cyroza.ecloud.schedule.activity.wheelview.WheelView;

/**
 * wheelScrolling is set while one of the start wheels scrolls, so the change listeners wait; the start
 * is read when the scroll ends.
 */
class StartScrollListener implements OnWheelScrollListener {
    final PublishScheduleActivity activity;

    StartScrollListener(PublishScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
        activity.wheelScrolling = true;
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        activity.wheelScrolling = false;
        activity.onStartWheelChanged();
    }
}
