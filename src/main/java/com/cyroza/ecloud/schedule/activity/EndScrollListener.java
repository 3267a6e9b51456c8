package com.cyroza.ecloud.schedule.activity;

import com.cyroza.ecloud.schedule.activity.wheelview.OnWheelScrollListener;
import com.cyroza.ecloud.schedule.activity.wheelview.WheelView;

/**
 * wheelScrolling is set while one of the end wheels scrolls, so the change listeners wait; the end
 * is read when the scroll ends.
 */
class EndScrollListener implements OnWheelScrollListener {
    final PublishScheduleActivity activity;

    EndScrollListener(PublishScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
        activity.wheelScrolling = true;
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        activity.wheelScrolling = false;
        activity.onEndWheelChanged();
    }
}
