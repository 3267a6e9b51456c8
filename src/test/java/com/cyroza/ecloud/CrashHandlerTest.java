package com.cyroza.ecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrashHandlerTest.DyingProcess.class)
public class CrashHandlerTest {

    /** Killing the process ends everything after it, as on a device. */
    static class ProcessKilled extends Error {
    }

    @Implements(Process.class)
    public static class DyingProcess {
        @Implementation
        protected static void killProcess(int pid) {
            throw new ProcessKilled();
        }
    }

    @Test
    public void aCrashWithScreensOpenFinishesThemAndSchedulesTheWelcomeScreen() {
        ECloudApp.activityStack.clear();
        for (int i = 0; i < 3; i++) {
            ECloudApp.activityStack.add(Robolectric.buildActivity(Activity.class).create().get());
        }
        try {
            // the handler the app installed for every thread
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("boom"));
            fail("the process lives on");
        } catch (ProcessKilled expected) {
            // the end of the handler
        }
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
        for (Activity a : ECloudApp.activityStack) {
            assertTrue(a.isFinishing());
        }
    }
}
