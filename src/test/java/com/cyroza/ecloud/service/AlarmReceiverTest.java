package com.cyroza.ecloud.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.SessionInfo;
import com.cyroza.ecloud.schedule.activity.ScheduleDetailActivity;
import com.cyroza.ecloud.store.ScheduleStore;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private static final int ME = 7;
    private final Application app = RuntimeEnvironment.getApplication();
    private final long start = System.currentTimeMillis() / 1000 + 3600;

    /** Stores a schedule of mine as the schedule push does; saving it sets its reminder alarm. */
    private ShadowAlarmManager.ScheduledAlarm saveWithReminder(String id, int remindType) {
        app.getSharedPreferences(app.getString(R.string.packagename), Context.MODE_PRIVATE).edit()
                .putInt("userid", ME).commit();
        SessionInfo s = new SessionInfo();
        s.setTitle(id);
        s.setContent("周会");
        s.setStatus(ME);
        s.setFlag(ME);
        s.setStartTime(start);
        s.setEndTime(start + 1800);
        s.setPriority(remindType);
        s.setTotal(1);
        ScheduleStore.getInstance().saveSchedule(s);
        return alarmFor(id);
    }

    /** The latest alarm set for the schedule (the store's alarms of other tests stay set). */
    private static ShadowAlarmManager.ScheduledAlarm alarmFor(String id) {
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (id.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("schedule_id"))) {
                found = alarm;
            }
        }
        return found;
    }

    /** The store is a process-wide singleton: its alarms go to the AlarmManager of the app it was made with. */
    private static ShadowAlarmManager alarms() {
        try {
            Field context = ScheduleStore.class.getDeclaredField("context");
            context.setAccessible(true);
            Context storeContext = (Context) context.get(ScheduleStore.getInstance());
            return shadowOf((AlarmManager) storeContext.getSystemService(Context.ALARM_SERVICE));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void reminderAtItsTimeRaisesANotificationThatOpensTheDetail() {
        ShadowAlarmManager.ScheduledAlarm alarm = saveWithReminder("1700000000000000071", 2);
        assertEquals((start - 600) * 1000, alarm.triggerAtTime);

        new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ScheduleDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1700000000000000071", open.getStringExtra("schedule_id"));
    }

    @Test
    public void anAlarmOfAnEarlierReminderTypeSetsTheCurrentOneInstead() {
        ShadowAlarmManager.ScheduledAlarm old = saveWithReminder("1700000000000000072", 5);
        ScheduleStore.getInstance().updateScheduleType("1700000000000000072", 1, ME);

        new AlarmReceiver().onReceive(app, shadowOf(old.operation).getSavedIntent());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        ShadowAlarmManager.ScheduledAlarm now = alarmFor("1700000000000000072");
        assertEquals(start * 1000, now.triggerAtTime);
        assertEquals(1, shadowOf(now.operation).getSavedIntent().getIntExtra("notice_type", 0));
    }

    @Test
    public void aMovedScheduleRemindsOnlyAtItsNewTime() {
        saveWithReminder("1700000000000000073", 1);
        // the creator moves the schedule two hours later; the push saves it again under the same id
        SessionInfo s = new SessionInfo();
        s.setTitle("1700000000000000073");
        s.setContent("周会");
        s.setStatus(ME);
        s.setFlag(ME);
        s.setStartTime(start + 7200);
        s.setEndTime(start + 9000);
        s.setPriority(1);
        s.setTotal(1);
        ScheduleStore.getInstance().saveSchedule(s);

        int count = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if ("1700000000000000073".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("schedule_id"))) {
                count++;
            }
        }
        assertEquals(1, count);
        assertEquals((start + 7200) * 1000, alarmFor("1700000000000000073").triggerAtTime);
    }
}
