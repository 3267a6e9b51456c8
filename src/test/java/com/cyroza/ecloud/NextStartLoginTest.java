package com.cyroza.ecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cyroza.ecloud.im.fragment.MainFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The login screen on the app's next start. A class of its own: its test JVM is one process, whose
 * stores are singletons made with the first test's app, as on a phone with one app per process.
 */
@RunWith(RobolectricTestRunner.class)
public class NextStartLoginTest {

    private final Harness harness = new Harness();

    @After
    public void close() {
        harness.close();
    }

    @Test
    public void theNextStartFillsTheAccountAndTheRememberedPassword() {
        Activity login = LoginActivityTest.loginScreen(harness);
        ((CheckBox) login.findViewById(R.id.savepwd)).setChecked(true);
        LoginActivityTest.logIn(login, "zhangsan", "123456");
        assertTrue(harness.until(() -> harness.current() instanceof MainFragmentActivity));
        harness.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(harness.until(() -> harness.current() == null));

        harness.restart();
        Activity next = LoginActivityTest.loginScreen(harness);
        assertEquals("zhangsan", ((EditText) next.findViewById(R.id.username_edit)).getText().toString());
        assertEquals("123456", ((EditText) next.findViewById(R.id.password_edit)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.savepwd)).isChecked());
        next.findViewById(R.id.signin_button).performClick();
        assertTrue(harness.until(() -> harness.current() instanceof MainFragmentActivity));
    }
}
