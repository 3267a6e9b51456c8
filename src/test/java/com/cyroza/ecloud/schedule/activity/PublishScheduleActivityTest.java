package com.cyroza.ecloud.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.ServiceCalls;
import com.cyroza.ecloud.schedule.activity.wheelview.WheelView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
