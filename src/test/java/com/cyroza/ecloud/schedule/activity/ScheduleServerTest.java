package com.cyroza.ecloud.schedule.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.component.MemberGridView;
import com.cyroza.ecloud.model.SessionInfo;
import com.cyroza.ecloud.protocol.packet.CreateGroupRequest;
import com.cyroza.ecloud.schedule.activity.wheelview.WheelView;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.store.ScheduleStore;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Schedules between zhangsan (1001, the real service and screens) and lisi (1002, a bare client)
 * through the stand-in IM server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleServerTest {

    private final Harness harness = new Harness();
    private final Application app = RuntimeEnvironment.getApplication();
    private ICommunicationService remote;
    private Harness.Client lisi;

    /** zhangsan logged in and lisi online. */
    @Before
    public void logIn() throws Exception {
        remote = harness.logIn("zhangsan", "123456");
        lisi = harness.new Client("lisi", "123456");
    }

    @After
    public void close() {
        harness.close();
    }

    /** The arguments of lisi's first call of that name not yet looked at. */
    private Object[] lisiGot(String method) {
        Object[] call = lisi.await(method);
        return java.util.Arrays.copyOfRange(call, 1, call.length);
    }

    private static void wheel(Activity a, int id, int item) {
        ((WheelView) a.findViewById(id)).setCurrentItem(item);
    }

    @Test
    public void aPublishedScheduleIsAcceptedStoredAndPushedToItsMember() throws Exception {
        final PublishScheduleActivity a = (PublishScheduleActivity) harness.start(
                new Intent(app, PublishScheduleActivity.class).putExtra("from_tag", 1));
        assertTrue(harness.until(() -> a.members.size() > 1));
        ((EditText) a.findViewById(R.id.reminder_title_et)).setText("周会");
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        a.findViewById(R.id.start_date_view).performClick();
        wheel(a, R.id.startyearView, year - 1970);
        wheel(a, R.id.startmounthView, 4);
        wheel(a, R.id.startdayView, 9);
        wheel(a, R.id.starthoursView, 9);
        wheel(a, R.id.startminsView, 30);
        int add = 0;
        while (a.members.get(add).getStatus() != 1) {
            add++;
        }
        a.findViewById(R.id.start_date_view).performClick();
        ((MemberGridView) a.findViewById(R.id.member_item_gv)).performItemClick(null, add, 0);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("data", "[{\"userid\":1002,\"username\":\"李四\"}]"));
        assertTrue(harness.until(() -> a.scheduleController.getMemberCount() == 2));
        a.findViewById(R.id.img_action).performClick();

        assertTrue(harness.until(() -> a.isFinishing()));
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        SessionInfo pushed = (SessionInfo) lisiGot("saveSessionInfo")[0];
        assertEquals(1001, pushed.getCreatorId());
        assertEquals("周会", pushed.getContent());
        assertEquals(1, pushed.getAction());
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(pushed.getStartTime() * 1000L);
        assertEquals(year + "-4-10 9:30", start.get(Calendar.YEAR) + "-" + start.get(Calendar.MONTH) + "-"
                + start.get(Calendar.DATE) + " " + start.get(Calendar.HOUR_OF_DAY) + ":" + start.get(Calendar.MINUTE));
        int[] members = pushed.getParticipants().clone();
        Arrays.sort(members);
        assertArrayEquals(new int[] {1001, 1002}, members);
        SessionInfo stored = ScheduleStore.getInstance().getSchedule(pushed.getScheduleId(), 1001);
        assertEquals("周会", stored.getContent());
        assertEquals(pushed.getStartTime(), stored.getStartTime());
    }

    @Test
    public void aSchedulePushedToZhangsanShowsInTheListOnItsDay() throws Exception {
        Calendar day = Calendar.getInstance();
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE) == 1 ? 2 : 1, 0, 0, 0);
        day.clear(Calendar.MILLISECOND);
        int noon = (int) (day.getTimeInMillis() / 1000) + 12 * 3600;
        lisi.facade.send(new CreateGroupRequest(1002, "1700000000000000301", "评审", "三楼", "1700000000000000300",
                noon, noon + 3600, 1, 1, new int[] {1002, 1001}));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(harness.until(() -> shadowOf(notifications).getNotification(100) != null));
        Notification n = shadowOf(notifications).getNotification(100);
        assertEquals("标题:评审", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        final ScheduleListActivity list = (ScheduleListActivity) harness.start(
                shadowOf(n.contentIntent).getSavedIntent());
        assertTrue(harness.until(() -> list.scheduleList.size() == 1));
        assertEquals("评审", list.scheduleList.get(0).getContent());

        list.findViewById(R.id.month_btn).performClick();
        View grid = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(1, cellOf(grid, day).getCount());
    }

    private static DateDayCell cellOf(View view, Calendar day) {
        if (view instanceof DateDayCell && ((DateDayCell) view).getDate().getTimeInMillis() == day.getTimeInMillis()) {
            return (DateDayCell) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DateDayCell cell = cellOf(((ViewGroup) view).getChildAt(i), day);
            if (cell != null) {
                return cell;
            }
        }
        return null;
    }

    @Test
    public void theCreatorsDeleteReachesTheServerAndTheMemberIsTold() throws Exception {
        int start = (int) (System.currentTimeMillis() / 1000) + 3600;
        remote.queryMembers(1001, "1700000000000000401", "周会", "", "1700000000000000400", start, start + 3600,
                0, 1, new int[] {1001, 1002});
        lisiGot("saveSessionInfo");
        // what the publishing screen stores once the server accepts
        SessionInfo s = new SessionInfo();
        s.setStatus(1001);
        s.setTitle("1700000000000000401");
        s.setContent("周会");
        s.setStartTime(start);
        s.setEndTime(start + 3600);
        s.setFlag(1001);
        ScheduleStore.getInstance().saveSchedule(s);

        final Activity detail = harness.start(new Intent(app, ScheduleDetailActivity.class)
                .putExtra("schedule_id", "1700000000000000401"));
        harness.step();
        detail.findViewById(R.id.delete_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(harness.until(() -> detail.isFinishing()));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(ScheduleStore.getInstance().getSchedule("1700000000000000401", 1001));
        assertArrayEquals(new Object[] {1001, "1700000000000000401", "1700000000000000400"},
                lisiGot("updateByIdAndTwoNames"));
    }
}
