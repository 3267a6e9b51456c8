package com.cyroza.ecloud.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.model.TaskInfo;
import com.cyroza.ecloud.store.ChatStore;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushSupportTest {

    @Test
    public void theUnreadCountReachesTheLauncherBadge() {
        Application app = RuntimeEnvironment.getApplication();
        // a launcher that takes badge counts
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher";
        launcher.activityInfo.name = "launcher.BadgeReceiver";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        ECloudApp.getInstance().getDataManager().setUserId(1004);
        for (int i = 0; i < 3; i++) {
            TaskInfo message = new TaskInfo();
            message.setLocalPath("1002");
            message.setType(1004);
            message.setChunkSize(1002);
            message.setLabel("消息" + i);
            message.setCreatedTime(8000 + i);
            ChatStore.getInstance().saveMessages(0, message, true);
        }

        assertTrue(PushSupport.isLoggedIn());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(3, badge.getIntExtra("badge_count", -1));
    }
}
