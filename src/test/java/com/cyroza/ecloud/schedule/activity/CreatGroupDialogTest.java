package com.cyroza.ecloud.schedule.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.im.activity.ChatActivity;
import com.cyroza.ecloud.im.activity.ServiceCalls;
import com.cyroza.ecloud.model.SessionInfo;
import com.cyroza.ecloud.service.aidl.GroupChatCallback;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.ScheduleStore;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreatGroupDialogTest {
    private static final int ME = 7;

    @Test
    public void theSchedulesMembersGetAGroupChatThatOpens() throws Exception {
        ECloudApp.getInstance().getDataManager().setUserId(ME);
        final ServiceCalls service = ServiceCalls.bind();
        SessionInfo s = new SessionInfo();
        s.setTitle("1700000000000000101");
        s.setContent("周会");
        s.setExtra("1700000000000000100");
        s.setStatus(ME);
        s.setFlag(ME);
        s.setStartTime(System.currentTimeMillis() / 1000 + 3600);
        s.setEndTime(System.currentTimeMillis() / 1000 + 7200);
        ScheduleStore.getInstance().saveSchedule(s);
        ScheduleStore.getInstance().saveScheduleMember("1700000000000000101", ME, "李四");
        ScheduleStore.getInstance().saveScheduleMember("1700000000000000101", 8, "王五");

        final CreatGroupDialog dialog = Robolectric.buildActivity(CreatGroupDialog.class,
                new Intent().putExtra("schedule_id", "1700000000000000101")).setup().get();
        assertTrue(Settle.until(() -> service.last("getCounts") != null));
        Object[] create = service.last("getCounts");
        assertEquals("1700000000000000100", create[1]);
        assertEquals("周会", create[2]);
        int[] ids = ((int[]) create[3]).clone();
        Arrays.sort(ids);
        assertArrayEquals(new int[] { ME, 8 }, ids);

        Thread.sleep(100);
        service.listener(GroupChatCallback.class).onGroupChatMessage(0, "1700000000000000100");
        Intent chat = shadowOf(dialog).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1700000000000000100", chat.getStringExtra("chatid"));
        assertEquals(1, chat.getIntExtra("chattype", 0));
        assertTrue(Settle.until(() -> dialog.isFinishing()));
        assertTrue(ChatStore.getInstance().existsChat("1700000000000000100", ME));
    }
}
