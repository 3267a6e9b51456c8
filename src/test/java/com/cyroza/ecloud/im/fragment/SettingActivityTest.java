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
}
