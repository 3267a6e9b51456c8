package com.cyroza.ecloud.im.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.LoginActivity;
import com.cyroza.ecloud.LoginActivityTest;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.utils.NotificationHelper;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

    private final Harness harness = new Harness();

    @After
    public void close() {
        harness.close();
    }

    @Test
    public void exitFromTheMainScreenEndsTheSession() {
        Activity main = LoginActivityTest.mainScreen(harness);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(harness.until(() -> main.isDestroyed()));
        // the next start asks for the login again
        harness.launch();
        assertTrue(harness.until(() -> harness.current() instanceof LoginActivity));
    }

    @Test
    public void exitFromTheMenuClosesTheMainScreen() {
        Activity main = LoginActivityTest.mainScreen(harness);
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_exit));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(harness.until(() -> main.isFinishing()));
    }

    @Test
    public void aNewerVersionOfferedAtLoginDownloadsAndBadgesTheSettingsTab() {
        Harness.server().offerUpgrade("9.9.9", "{http}/download/ecloud.apk");
        try {
            MainFragmentActivity main = (MainFragmentActivity) LoginActivityTest.mainScreen(harness);
            assertTrue(harness.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(harness.until(() -> new File(NotificationHelper.APK_PATH).isFile() && !main.progressDialog.isShowing()));
            assertEquals(View.VISIBLE, main.findViewById(R.id.my_tvUnReadNum).getVisibility());
            main.findViewById(R.id.im_more_tab).performClick();
            assertEquals(View.VISIBLE, main.settingsFragment.getView().findViewById(R.id.update_tv).getVisibility());
        } finally {
            Harness.server().offerUpgrade(null, "");
        }
    }
}
