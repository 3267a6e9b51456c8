package com.cyroza.ecloud.im.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.model.TaskInfo;
import com.cyroza.ecloud.store.ChatStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatContentRecordActivityTest {
    private static final int ME = 103;

    private static void settle(ChatContentRecordActivity activity, int rows) throws InterruptedException {
        for (int i = 0; i < 100 && activity.records.size() != rows; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void historyComesInPagesOfTwentyNewestFirstAndAKeywordNarrowsIt() throws Exception {
        ECloudApp.getInstance().getDataManager().setUserId(ME);
        for (int i = 0; i < 25; i++) {
            TaskInfo info = new TaskInfo();
            info.setLocalPath("5001");
            info.setType(ME);
            info.setChunkSize(5001);
            info.setCreatedTime(8000 + i);
            info.setCount(1500000000 + i * 60);
            info.setLabel(i == 3 ? "the needle" : "message " + i);
            info.setDuration(1);
            info.setSortIndex(1);
            ChatStore.getInstance().saveMessages(0, info, true);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatContentRecordActivity.class);
        intent.putExtra("chatid", "5001");
        ChatContentRecordActivity activity = Robolectric.buildActivity(ChatContentRecordActivity.class, intent)
                .setup().get();

        settle(activity, 20);
        assertEquals(20, activity.records.size());
        assertEquals("message 24", activity.records.get(0).getLabel());
        activity.onLoadMore();
        settle(activity, 25);
        assertEquals(25, activity.records.size());

        activity.searchKeyword = "needle";
        activity.onLoadMore();
        settle(activity, 1);
        assertEquals(1, activity.records.size());
        assertEquals("the needle", activity.records.get(0).getLabel());
    }
}
