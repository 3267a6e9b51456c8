package com.cyroza.ecloud.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.protocol.packet.MessagePacket;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushSupportTest {

    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";
    private final Harness harness = new Harness();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        harness.close();
    }

    @Test
    public void theUnreadCountReachesTheLauncherBadge() throws Exception {
        // a launcher that takes badge counts
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher";
        launcher.activityInfo.name = "launcher.BadgeReceiver";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(BADGE), launcher);
        Harness.Client lisi = harness.new Client("lisi", "123456");
        harness.logIn("zhangsan", "123456");
        for (int i = 0; i < 2; i++) {
            MessagePacket m = new MessagePacket(1002, 9201L + i, 0, "消息" + i, (int) (System.currentTimeMillis() / 1000),
                    0, 0, 0, 0L);
            m.setReceiverId(1001);
            lisi.facade.send(m);
        }
        assertTrue(harness.until(() -> badge() == 2));
    }

    /** The count of the last badge broadcast, or -1. */
    private int badge() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (BADGE.equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }
}
