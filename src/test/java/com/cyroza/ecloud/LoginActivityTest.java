package com.cyroza.ecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyroza.ecloud.im.fragment.MainFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Harness harness = new Harness();

    @After
    public void close() {
        harness.close();
    }

    /** Opens the app from its launcher, past the first run, to the login screen. */
    public static Activity loginScreen(Harness harness) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("SPLASH_041", 0).edit().putBoolean("FIRST", false).commit();
        harness.launch();
        assertTrue(harness.until(() -> harness.current() instanceof LoginActivity));
        return harness.current();
    }

    /** Types the account and password and taps the login button. */
    public static void logIn(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.username_edit)).setText(account);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        login.findViewById(R.id.signin_button).performClick();
    }

    /** Logs the seeded user zhangsan in from the launcher; returns the main screen. */
    public static Activity mainScreen(Harness harness) {
        logIn(loginScreen(harness), "zhangsan", "123456");
        assertTrue(harness.until(() -> harness.current() instanceof MainFragmentActivity));
        return harness.current();
    }

    @Test
    public void aSeededUserReachesTheMainScreenWithItsContactsAndChats() {
        Activity main = mainScreen(harness);
        main.findViewById(R.id.im_dept_tab).performClick();
        ListView contacts = (ListView) main.findViewById(R.id.lv_deptview);
        assertTrue(harness.until(() -> Harness.tap(contacts, "Yunhai Tech")));
        assertTrue(harness.until(() -> Harness.tap(contacts, "R&D")));
        assertTrue(harness.until(() -> Harness.find(contacts, "Si Li") != null));

        Harness.server().sendText(1002, 1001, "明天开会");
        main.findViewById(R.id.im_chat_tab).performClick();
        View chats = main.findViewById(R.id.lv_conversation);
        assertTrue(harness.until(() -> Harness.find(chats, "李四") != null && Harness.find(chats, "明天开会") != null));
    }

    @Test
    public void loggingInAgainAfterAnExitShowsTheChatsAsConnected() {
        Activity main = mainScreen(harness);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(harness.until(() -> main.isDestroyed()));
        harness.launch();
        assertTrue(harness.until(() -> harness.current() instanceof LoginActivity));
        Activity again = mainScreen(harness);
        View bar = again.findViewById(R.id.net_warn_layout);
        assertTrue(harness.until(() -> !bar.isShown()));
    }

    @Test
    public void aDroppedSessionLogsInAgainByItselfAndGetsWhatWasSentMeanwhile() {
        Activity main = mainScreen(harness);
        Harness.server().dropSessions();
        Harness.server().sendText(1002, 1001, "掉线时发的");
        View chats = main.findViewById(R.id.lv_conversation);
        assertTrue(harness.until(() -> Harness.find(chats, "掉线时发的") != null));
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndStaysOnLogin() {
        Activity login = loginScreen(harness);
        logIn(login, "zhangsan", "654321");
        assertTrue(harness.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertSame(login, harness.current());
    }

    @Test
    public void anEmptyPasswordIsRefusedBeforeAnythingIsSent() {
        Activity login = loginScreen(harness);
        logIn(login, "zhangsan", " ");
        assertEquals(login.getString(R.string.login_label_password), ShadowToast.getTextOfLatestToast());
        // no "logging in" dialog: the dispatch lookup never started
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void changingTheAccountClearsThePassword() {
        Activity login = loginScreen(harness);
        EditText account = (EditText) login.findViewById(R.id.username_edit);
        EditText password = (EditText) login.findViewById(R.id.password_edit);
        account.setText("zhangsan");
        password.setText("123456");
        account.setText("lisi");
        assertEquals("", password.getText().toString());
    }
}
