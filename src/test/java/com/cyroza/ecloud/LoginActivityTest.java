package com.cyroza.ecloud;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.cyroza.ecloud.im.fragment.MainFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginActivityTest {

    private final Harness harness = new Harness();

    @After
    public void close() {
        harness.close();
    }

    private Activity loginScreen() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("SPLASH_041", 0).edit().putBoolean("FIRST", false).commit();
        harness.launch();
        assertTrue(harness.until(() -> harness.current() instanceof LoginActivity));
        return harness.current();
    }

    private static void logIn(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.username_edit)).setText(account);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        login.findViewById(R.id.signin_button).performClick();
    }

    @Test
    public void aSeededUserReachesTheMainScreenWithChatsAndContacts() {
        Activity login = loginScreen();
        harness.screenshot("login");
        logIn(login, "zhangsan", "123456");
        boolean ok = harness.until(() -> harness.current() instanceof MainFragmentActivity);
        System.err.println("CURRENT " + harness.current());
        harness.screenshot("after-login");
        assertTrue(ok);
        harness.until(() -> false);
        harness.screenshot("main-chats");
        harness.current().findViewById(R.id.im_dept_tab).performClick();
        harness.until(() -> false);
        harness.screenshot("main-contacts");
    }
}
