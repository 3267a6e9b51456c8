package com.cyroza.ecloud.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.ServiceCalls;
import com.cyroza.ecloud.model.SessionInfo;
import com.cyroza.ecloud.store.ScheduleStore;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleListActivityTest {
    private static final int ME = 7;

    private static int indexOf(ScheduleListActivity list, String scheduleId) {
        for (int i = 0; i < list.scheduleList.size(); i++) {
            if (list.scheduleList.get(i).getTitle().equals(scheduleId)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aListedScheduleOpensItsDetailAndGroupChat() throws Exception {
        ECloudApp.getInstance().getDataManager().setUserId(ME);
        ServiceCalls.bind();
        Calendar day = Calendar.getInstance();
        day.clear(Calendar.MILLISECOND);
        // a day of this month that the other tests' schedules (an hour from now) do not use
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE) == 1 ? 2 : 1, 0, 0, 0);
        SessionInfo s = new SessionInfo();
        s.setTitle("1700000000000000091");
        s.setContent("周会");
        s.setExtra("1700000000000000090");
        s.setStatus(8);
        s.setFlag(ME);
        s.setStartTime(day.getTimeInMillis() / 1000 + 12 * 3600);
        s.setEndTime(day.getTimeInMillis() / 1000 + 13 * 3600);
        s.setPriority(1);
        ScheduleStore.getInstance().saveSchedule(s);
        ScheduleStore.getInstance().saveScheduleMember("1700000000000000091", ME, "李四");
        ScheduleStore.getInstance().saveScheduleMember("1700000000000000091", 8, "王五");

        final ScheduleListActivity list = Robolectric.buildActivity(ScheduleListActivity.class).setup().get();
        assertTrue(Settle.until(() -> indexOf(list, "1700000000000000091") >= 0));
        int index = indexOf(list, "1700000000000000091");
        View row = list.scheduleAdapter.getView(index, null, list.listView);
        assertEquals("周会", ((TextView) row.findViewById(R.id.title)).getText().toString());

        list.listView.performItemClick(null, index + 1, 0);
        Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(ScheduleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1700000000000000091", detail.getStringExtra("schedule_id"));

        row.findViewById(R.id.in_chat_view).performClick();
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(CreatGroupDialog.class.getName(), chat.getComponent().getClassName());
        assertEquals("1700000000000000091", chat.getStringExtra("schedule_id"));
    }
}
