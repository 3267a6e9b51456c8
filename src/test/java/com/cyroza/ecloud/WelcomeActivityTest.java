package com.cyroza.ecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.cyroza.ecloud.im.fragment.MainFragmentActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private static WelcomeActivity splash() {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return activity;
    }

    private static String route() {
        WelcomeActivity activity = splash();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void firstRunGoesToTheIntroductionThenLoginThenTheStartedMainScreen() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(IntroduceActivity.class.getName(), route());

        context.getSharedPreferences("SPLASH_041", 0).edit().putBoolean("FIRST", false).commit();
        assertEquals(LoginActivity.class.getName(), route());

        context.getSharedPreferences(context.getString(R.string.packagename), 0).edit()
                .putBoolean("started", true).commit();
        assertEquals(MainFragmentActivity.class.getName(), route());
    }

    @Test
    public void withoutSdCardAHintIsShownAndNothingOpens() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        WelcomeActivity activity = splash();
        assertEquals(activity.getString(R.string.no_insert_sdcard),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
