/*
 * Copies a stored schedule into PublishScheduleActivity's edit fields: type, chat id, title,
 * content, reminder text, and start and end times. It touches views, so it has to run on the UI
 * thread. It also keeps startMillis and endMillis matched to the start and end labels it writes.
 */
package com.cyroza.ecloud.schedule.activity;

import android.text.TextUtils;

import com.cyroza.ecloud.model.EmoticonUtil;
import com.cyroza.ecloud.model.SessionInfo;

import java.util.Calendar;

class ScheduleFillRunnable implements Runnable {
    private final SessionInfo schedule;
    final PublishScheduleActivity activity;

    ScheduleFillRunnable(PublishScheduleActivity activity, SessionInfo schedule) {
        this.activity = activity;
        this.schedule = schedule;
    }

    @Override
    public void run() {
        activity.scheduleType = schedule.getStatus();
        activity.chatId = schedule.getExtra();
        activity.titleEdit.setText(schedule.getContent());
        // A non-empty title gets text size 18 with the cursor placed at its end; an empty one gets
        // 15.
        if (!TextUtils.isEmpty(schedule.getContent()) && schedule.getContent().length() > 0) {
            activity.titleEdit.setTextSize(18);
            activity.titleEdit.setSelection(schedule.getContent().length());
        } else
            activity.titleEdit.setTextSize(15);
        activity.contentText.setText(schedule.getUrl());
        Calendar cal = Calendar.getInstance();
        // Schedule times are stored in seconds, hence the scaling to milliseconds. Calendar.MONTH
        // is zero-based, hence the +1 passed to the label.
        cal.setTimeInMillis(schedule.getStartTime() * 1000L);
        activity.updateStartText(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE),
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        activity.startMillis = cal.getTimeInMillis();
        // The schedule's priority is read as the reminder index and passed to getRemindText.
        String repeat = EmoticonUtil.getRemindText(schedule.getPriority());
        activity.noticeText.setText(repeat);
        cal.setTimeInMillis(schedule.getEndTime() * 1000L);
        activity.updateEndText(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE),
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        activity.endMillis = cal.getTimeInMillis();
    }
}
