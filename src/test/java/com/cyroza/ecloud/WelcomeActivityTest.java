package com.cyroza.ecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;

import com.cyroza.ecloud.im.fragment.MainFragmentActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private final Harness harness = new Harness();

    @After
    public void close() {
        harness.close();
    }

    @Test
    public void aSecondLaunchAfterLoginGoesStraightToTheMainScreen() {
        Activity first = LoginActivityTest.mainScreen(harness);
        harness.launch();
        assertTrue(harness.until(() -> harness.current() instanceof MainFragmentActivity && harness.current() != first));
    }

    @Test
    public void withoutSdCardAHintIsShownAndNothingOpens() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(activity.getString(R.string.no_insert_sdcard),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
