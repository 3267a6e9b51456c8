package com.cyroza.ecloud.schedule.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.component.MemberGridView;
import com.cyroza.ecloud.im.activity.ContactSelectActivity;
import com.cyroza.ecloud.im.activity.ServiceCalls;
import com.cyroza.ecloud.model.SessionInfo;
import com.cyroza.ecloud.schedule.activity.wheelview.WheelView;
import com.cyroza.ecloud.service.aidl.PublicScheduleCallback;
import com.cyroza.ecloud.store.ScheduleStore;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublishScheduleActivityTest {
    private static final int ME = 7;
    private ServiceCalls service;

    @Before
    public void setUp() {
        ECloudApp.getInstance().getDataManager().setUserId(ME);
        service = ServiceCalls.bind();
    }

    private PublishScheduleActivity open() {
        return Robolectric.buildActivity(PublishScheduleActivity.class, new Intent().putExtra("from_tag", 1))
                .setup().get();
    }

    private WheelView wheel(PublishScheduleActivity a, int id) {
        return (WheelView) a.findViewById(id);
    }

    private String text(PublishScheduleActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void publishingSendsTheScheduleAndStoresItWhenTheServerAccepts() throws Exception {
        final PublishScheduleActivity a = open();
        assertTrue(Settle.until(() -> a.members.size() > 1));
        ((EditText) a.findViewById(R.id.reminder_title_et)).setText("周会");
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        a.findViewById(R.id.start_date_view).performClick();
        wheel(a, R.id.startyearView).setCurrentItem(year - 1970);
        wheel(a, R.id.startmounthView).setCurrentItem(4);
        wheel(a, R.id.startdayView).setCurrentItem(9);
        wheel(a, R.id.starthoursView).setCurrentItem(9);
        wheel(a, R.id.startminsView).setCurrentItem(30);
        a.findViewById(R.id.end_date_view).performClick();
        wheel(a, R.id.endhoursView).setCurrentItem(12);
        // the first tap only closes the open picker
        a.findViewById(R.id.notice_type_view).performClick();
        a.findViewById(R.id.notice_type_view).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("提醒  10分前", text(a, R.id.notice_view));

        int addTile = 0;
        while (a.members.get(addTile).getStatus() != 1) {
            addTile++;
        }
        ((MemberGridView) a.findViewById(R.id.member_item_gv)).performItemClick(null, addTile, 0);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ContactSelectActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("data", "[{\"userid\":8,\"username\":\"王五\"}]"));
        assertTrue(Settle.until(() -> a.scheduleController.getMemberCount() == 2));
        a.findViewById(R.id.img_action).performClick();

        assertTrue(Settle.until(() -> service.last("queryMembers") != null));
        // creator, schedule id, title, content, chat id, start, end, reminder, 1 = create, members
        Object[] sent = service.last("queryMembers");
        assertEquals(ME, sent[1]);
        assertEquals("周会", sent[3]);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis((Integer) sent[6] * 1000L);
        assertEquals(year + "-4-10 9:30", start.get(Calendar.YEAR) + "-" + start.get(Calendar.MONTH) + "-"
                + start.get(Calendar.DATE) + " " + start.get(Calendar.HOUR_OF_DAY) + ":" + start.get(Calendar.MINUTE));
        assertEquals(3 * 3600, (Integer) sent[7] - (Integer) sent[6]);
        assertEquals(2, sent[8]);
        assertEquals(1, sent[9]);
        int[] members = ((int[]) sent[10]).clone();
        Arrays.sort(members);
        assertArrayEquals(new int[] { ME, 8 }, members);

        String id = (String) sent[2];
        Thread.sleep(100);
        service.listener(PublicScheduleCallback.class).onPublicScheduleChanged(0, id, 1);
        assertTrue(Settle.until(() -> a.isFinishing()));
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        SessionInfo stored = ScheduleStore.getInstance().getSchedule(id, ME);
        assertEquals("周会", stored.getContent());
        assertEquals(2, stored.getPriority());
        int[] storedMembers = ScheduleStore.getInstance().getMemberIds(id);
        Arrays.sort(storedMembers);
        assertArrayEquals(new int[] { ME, 8 }, storedMembers);
    }

    @Test
    public void emptyTitlePastStartAndEndBeforeStartAreRefused() {
        PublishScheduleActivity a = open();
        a.findViewById(R.id.img_action).performClick();
        assertEquals("请输入标题...", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.reminder_title_et)).setText("周会");
        a.findViewById(R.id.img_action).performClick();
        assertEquals("开始时间须大于当前时间", ShadowToast.getTextOfLatestToast());

        int year = Calendar.getInstance().get(Calendar.YEAR);
        a.findViewById(R.id.start_date_view).performClick();
        wheel(a, R.id.startyearView).setCurrentItem(year + 1 - 1970);
        a.findViewById(R.id.end_date_view).performClick();
        wheel(a, R.id.endyearView).setCurrentItem(year - 1970);
        a.findViewById(R.id.img_action).performClick();
        assertEquals("结束时间须大于开始时间", ShadowToast.getTextOfLatestToast());
        assertNull(service.last("queryMembers"));
    }

    @Test
    public void dayWheelFollowsTheMonthsLengthAndLeapYears() {
        PublishScheduleActivity a = open();
        a.findViewById(R.id.start_date_view).performClick();
        wheel(a, R.id.startmounthView).setCurrentItem(0);
        wheel(a, R.id.startdayView).setCurrentItem(30);
        wheel(a, R.id.startmounthView).setCurrentItem(3);
        assertEquals(30, wheel(a, R.id.startdayView).getViewAdapter().getItemsCount());
        assertEquals(29, wheel(a, R.id.startdayView).getCurrentItem());
        wheel(a, R.id.startmounthView).setCurrentItem(1);
        wheel(a, R.id.startyearView).setCurrentItem(2028 - 1970);
        assertEquals(29, wheel(a, R.id.startdayView).getViewAdapter().getItemsCount());
        wheel(a, R.id.startyearView).setCurrentItem(2100 - 1970);
        assertEquals(28, wheel(a, R.id.startdayView).getViewAdapter().getItemsCount());
        wheel(a, R.id.starthoursView).setCurrentItem(9);
        wheel(a, R.id.startminsView).setCurrentItem(5);
        assertEquals("2100年2月28日  09:05", text(a, R.id.starttime_tv));
        // every start change moves the end to two hours later
        assertEquals("2100年2月28日  11:05", text(a, R.id.endtime_tv));
    }
}
