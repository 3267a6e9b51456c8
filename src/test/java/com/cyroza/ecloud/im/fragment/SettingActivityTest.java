package com.cyroza.ecloud.im.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.widget.ToggleButton;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.service.CommunicationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void noService() {
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), CommunicationService.class));
    }

    @Test
    public void playSoundTurnedOffStaysOffAfterReopening() {
        SettingActivity first = Robolectric.setupActivity(SettingActivity.class);
        ToggleButton sound = (ToggleButton) first.findViewById(R.id.tb_setting_phone_music);
        assertTrue(sound.isChecked());
        sound.performClick();

        SettingActivity reopened = Robolectric.setupActivity(SettingActivity.class);
        assertFalse(((ToggleButton) reopened.findViewById(R.id.tb_setting_phone_music)).isChecked());
        // the other toggles keep their defaults
        assertTrue(((ToggleButton) reopened.findViewById(R.id.tb_setting_phone_shake)).isChecked());
    }
}
