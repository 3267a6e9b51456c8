package com.cyroza.ecloud.im.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ToggleButton;

import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.service.CommunicationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void playSoundTurnedOffStaysOffAfterReopening() {
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), CommunicationService.class));
        SettingActivity first = Robolectric.setupActivity(SettingActivity.class);
        ToggleButton sound = (ToggleButton) first.findViewById(R.id.tb_setting_phone_music);
        assertTrue(sound.isChecked());
        sound.performClick();

        SettingActivity reopened = Robolectric.setupActivity(SettingActivity.class);
        assertFalse(((ToggleButton) reopened.findViewById(R.id.tb_setting_phone_music)).isChecked());
        // the other toggles keep their defaults
        assertTrue(((ToggleButton) reopened.findViewById(R.id.tb_setting_phone_shake)).isChecked());
    }

    @Test
    public void messageSyncTurnedOnIsKeptOnceTheServerTakesIt() throws Exception {
        Harness harness = new Harness();
        try {
            harness.logIn("zhangsan", "123456");
            SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(
                    RuntimeEnvironment.getApplication().getString(R.string.packagename), Context.MODE_PRIVATE);
            assertEquals(0, prefs.getInt("1001syncvalue", -1)); // as the login reported it
            SettingActivity settings = (SettingActivity) harness.start(
                    new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
            harness.step(); // the screen's own binding to the service
            ToggleButton sync = (ToggleButton) settings.findViewById(R.id.tb_setting_sync_msg);
            sync.performClick();
            assertTrue(harness.until(() -> prefs.getInt("1001syncvalue", 0) == 1));
            assertTrue(sync.isChecked());
        } finally {
            harness.close();
        }
    }

    @Test
    public void inEnglishTheSettingsCommonAndAboutScreensShowNoChinese() {
        Harness harness = new Harness();
        try {
            android.app.Activity main = com.cyroza.ecloud.LoginActivityTest.mainScreen(harness);
            main.findViewById(R.id.im_more_tab).performClick();
            main.findViewById(R.id.settings).performClick();
            assertTrue(harness.until(() -> harness.current() instanceof SettingActivity));
            SettingActivity settings = (SettingActivity) harness.current();
            assertEquals("", chinese(settings.getWindow().getDecorView()));
            settings.findViewById(R.id.common_layout).performClick();
            assertTrue(harness.until(() -> harness.current() instanceof com.cyroza.ecloud.CommonActivity));
            assertEquals("", chinese(harness.current().getWindow().getDecorView()));
            settings.findViewById(R.id.about_layout).performClick();
            assertTrue(harness.until(() -> harness.current() instanceof com.cyroza.ecloud.AboutActivity));
            assertEquals("", chinese(harness.current().getWindow().getDecorView()));
        } finally {
            harness.close();
        }
    }

    /** The shown texts under the view that hold Chinese characters. */
    private static String chinese(android.view.View view) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return "";
        }
        String found = view instanceof android.widget.TextView
                && ((android.widget.TextView) view).getText().toString().matches("(?s).*[\\u4e00-\\u9fff].*")
                ? ((android.widget.TextView) view).getText() + ";" : "";
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            found += chinese(((android.view.ViewGroup) view).getChildAt(i));
        }
        return found;
    }
}
