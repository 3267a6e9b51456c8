package com.cyroza.ecloud.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.LoginActivityTest;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.ServiceCalls;
import com.cyroza.ecloud.model.SessionInfo;
import com.cyroza.ecloud.schedule.activity.wheelview.WheelView;
import com.cyroza.ecloud.store.ScheduleStore;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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

    /** zhangsan, logged in on the login screen, edits the title of his schedule: his screens and store follow. */
    @Test
    public void anEditedScheduleShowsItsNewTitleToItsEditor() throws Exception {
        Harness harness = new Harness();
        try {
            Application app = RuntimeEnvironment.getApplication();
            LoginActivityTest.mainScreen(harness);
            // the list's "+": 周会 tomorrow at nine
            final PublishScheduleActivity publish = (PublishScheduleActivity) harness.start(
                    new Intent(app, PublishScheduleActivity.class).putExtra("from_tag", 1));
            assertTrue(harness.until(() -> publish.members.size() > 1));
            ((EditText) publish.findViewById(R.id.reminder_title_et)).setText("周会");
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, 1);
            publish.findViewById(R.id.start_date_view).performClick();
            ((WheelView) publish.findViewById(R.id.startyearView)).setCurrentItem(day.get(Calendar.YEAR) - 1970);
            ((WheelView) publish.findViewById(R.id.startmounthView)).setCurrentItem(day.get(Calendar.MONTH));
            ((WheelView) publish.findViewById(R.id.startdayView)).setCurrentItem(day.get(Calendar.DATE) - 1);
            ((WheelView) publish.findViewById(R.id.starthoursView)).setCurrentItem(9);
            publish.findViewById(R.id.start_date_view).performClick();
            publish.findViewById(R.id.img_action).performClick();
            assertTrue(harness.until(() -> publish.isFinishing()));

            final ScheduleListActivity list = (ScheduleListActivity) harness.start(
                    new Intent(app, ScheduleListActivity.class));
            assertTrue(harness.until(() -> list.scheduleList.size() == 1));
            list.listView.performItemClick(null, 1, 0);
            harness.step();
            ScheduleDetailActivity detail = (ScheduleDetailActivity) harness.current();
            detail.findViewById(R.id.edit_button).performClick();
            harness.step();
            final PublishScheduleActivity edit = (PublishScheduleActivity) harness.current();
            final EditText title = (EditText) edit.findViewById(R.id.reminder_title_et);
            assertTrue(harness.until(() -> "周会".equals(title.getText().toString())));
            title.setText("周会改到十点");
            edit.findViewById(R.id.img_action).performClick();
            assertTrue(harness.until(() -> edit.isFinishing()));
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
            shadowOf(detail).receiveResult(edit.getIntent(), Activity.RESULT_CANCELED, null);

            assertEquals("周会改到十点", ((TextView) detail.findViewById(R.id.title)).getText().toString());
            String id = list.scheduleList.get(0).getTitle();
            assertEquals("周会改到十点", ScheduleStore.getInstance().getSchedule(id, 1001).getContent());
            assertTrue(harness.until(() -> "周会改到十点".equals(list.scheduleList.get(0).getContent())));
        } finally {
            harness.close();
        }
    }
}
