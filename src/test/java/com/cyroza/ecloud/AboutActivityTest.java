package com.cyroza.ecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyroza.ecloud.b.session.SocketClient;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.utils.NotificationHelper;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void noService() {
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(app, CommunicationService.class));
    }

    @After
    public void reset() {
        Harness.server().offerUpgrade(null, "");
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAndItsInstallerDownloaded() throws Exception {
        Harness.server().offerUpgrade("9.9.9", "{http}/download/ecloud.apk");
        SocketClient.getInstance().setToken("zhangsan"); // as the login left it
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        about.findViewById(R.id.update_layout).performClick();
        assertTrue(until(() -> about.findViewById(R.id.tvUpgraderIcon).getVisibility() == View.VISIBLE));
        assertEquals("9.9.9", ((TextView) about.findViewById(R.id.tvUpgradeVersion)).getText().toString());
        Intent offer = shadowOf(about).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), offer.getComponent().getClassName());

        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, offer).setup().get();
        upgrade.findViewById(R.id.upgrade_btn).performClick();
        Intent download = null;
        for (Intent started; (started = shadowOf(upgrade).getNextStartedService()) != null; ) {
            download = started;
        }
        assertEquals(CommunicationService.DOWNLOAD_APP_ACTION, download.getAction());
        // the service as the system starts it (its onDestroy ends the process, so it is left running)
        Robolectric.buildService(CommunicationService.class, download).create().startCommand(0, 1);
        File apk = new File(NotificationHelper.APK_PATH);
        assertTrue(until(apk::isFile));
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(zip.getEntry("classes.dex") != null);
        }
        assertTrue(until(() -> {
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return install != null && Intent.ACTION_VIEW.equals(install.getAction());
        }));
    }

    static boolean until(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
        }
        return false;
    }
}
