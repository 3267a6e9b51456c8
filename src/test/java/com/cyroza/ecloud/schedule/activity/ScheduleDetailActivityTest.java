package com.cyroza.ecloud.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.ServiceCalls;
import com.cyroza.ecloud.model.ContactInfo;
import com.cyroza.ecloud.model.SessionInfo;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.store.ScheduleStore;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScheduleDetailActivityTest {
    private static final int ME = 7;

    @Before
    public void setUp() {
        ECloudApp.getInstance().getDataManager().setUserId(ME);
        OrganizationDao.getInstance().saveUsersBatch(Arrays.asList(new ContactInfo(ME, "李四", 0, 0),
                new ContactInfo(8, "王五", 1, 0)), 1, 0, 0, null);
        ServiceCalls.bind();
    }

    /** Stores a schedule as the schedule push does (unread, members 7 and 8). */
    private void save(String id, int creator) {
        SessionInfo s = new SessionInfo();
        s.setTitle(id);
        s.setContent("周会");
        s.setUrl("三楼会议室");
        s.setTag("张三");
        s.setStatus(creator);
        s.setFlag(ME);
        s.setStartTime(System.currentTimeMillis() / 1000 + 3600);
        s.setEndTime(System.currentTimeMillis() / 1000 + 7200);
        s.setPriority(2);
        s.setTotal(0);
        ScheduleStore.getInstance().saveSchedule(s);
        ScheduleStore.getInstance().saveScheduleMember(id, ME, "李四");
        ScheduleStore.getInstance().saveScheduleMember(id, 8, "王五");
    }

    private ScheduleDetailActivity open(String id, int creator) {
        save(id, creator);
        Intent intent = new Intent().putExtra("schedule_id", id);
        return Robolectric.buildActivity(ScheduleDetailActivity.class, intent).setup().get();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheScheduleMarksItReadAndOnlyItsCreatorMayDelete() {
        save("1700000000000000081", 8);
        int unread = ScheduleStore.getInstance().countUnreadForUser(ME);
        ScheduleDetailActivity detail = Robolectric.buildActivity(ScheduleDetailActivity.class,
                new Intent().putExtra("schedule_id", "1700000000000000081")).setup().get();
        assertEquals("周会", text(detail, R.id.title));
        assertEquals("三楼会议室", text(detail, R.id.content_view));
        assertEquals("张三", text(detail, R.id.creator_text));
        assertTrue(text(detail, R.id.more_view).matches("李四、王五|王五、李四"));
        assertEquals("提醒  10分前", text(detail, R.id.type_text));
        assertEquals(unread - 1, ScheduleStore.getInstance().countUnreadForUser(ME));

        detail.findViewById(R.id.delete_button).performClick();
        assertEquals(detail.getString(R.string.noPermiDeleteSchedule), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.edit_button).getVisibility());
    }

    @Test
    public void aNewReminderIsStoredAndReturnedOnBack() {
        ScheduleDetailActivity detail = open("1700000000000000082", ME);
        detail.findViewById(R.id.clock_notice_fl).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals(4, ScheduleStore.getInstance().getSchedule("1700000000000000082", ME).getPriority());

        detail.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals("1700000000000000082", result.getStringExtra("schedule_id"));
        assertEquals(4, result.getIntExtra("type", 0));
    }
}
