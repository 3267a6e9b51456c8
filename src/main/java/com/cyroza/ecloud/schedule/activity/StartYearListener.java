package com.cyroza.ecloud.schedule.activity;

import com.cyroza.ecloud.schedule.activity.wheelview.NumericWheelAdapter;
import com.cyroza.ecloud.schedule.activity.wheelview.OnWheelChangedListener;
import com.cyroza.ecloud.schedule.activity.wheelview.WheelView;

/**
 * A new start year can change February's length, so the day wheel is rebuilt before the start is
 * read again.
 */
class StartYearListener implements OnWheelChangedListener {
    final PublishScheduleActivity activity;

    StartYearListener(PublishScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WheelView wheel, int item) {
        updateDays(activity, activity.startYearWheel, activity.startMonthWheel, activity.startDayWheel);
        if (!activity.wheelScrolling) {
            activity.onStartWheelChanged();
        }
    }

    /**
     * Gives the day wheel 31 days for the months in longMonths, 30 for those in shortMonths, and
     * 29 or 28 for February by the Gregorian leap rule (2000 and 2024 have 29, 1900 and 2023 have
     * 28). A day past the new month's end moves back to its last day, so 31 March becomes 30
     * April.
     */
    static void updateDays(PublishScheduleActivity activity, WheelView yearWheel, WheelView monthWheel,
                           WheelView dayWheel) {
        int year = yearWheel.getCurrentItem() + PublishScheduleActivity.startYear;
        String month = String.valueOf(monthWheel.getCurrentItem() + 1);
        int days;
        if (activity.longMonths.contains(month)) {
            days = 31;
        } else if (activity.shortMonths.contains(month)) {
            days = 30;
        } else if ((year % 4 != 0 || year % 100 == 0) && year % 400 != 0) {
            days = 28;
        } else {
            days = 29;
        }
        dayWheel.setViewAdapter(new NumericWheelAdapter(activity, 1, days));
        if (dayWheel.getCurrentItem() >= days) {
            dayWheel.setCurrentItem(days - 1);
        }
    }
}
