package com.cyroza.ecloud.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyroza.ecloud.CrashHandlerTest;
import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.LoginActivityTest;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.mail.service.MailServiceProxy;
import com.cyroza.ecloud.mail.service.MailServiceTest;
import com.cyroza.ecloud.service.CommunicationService;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The mail account form against the stand-in mail service (seed mailbox of user 1001: zhangsan / mail1001, two mails). */
@RunWith(RobolectricTestRunner.class)
public class MailInfoActivityTest {

    private final Harness harness = new Harness();
    private MailInfoActivity screen;

    @After
    public void close() {
        MailServiceTest.endPolling(harness);
        if (MailServiceProxy.INSTANCE != null) {
            MailServiceProxy.stop();
        }
        harness.close();
    }

    /** The form alone, for user 1001 (its IM service is not under test: its onDestroy ends the process). */
    private void open() {
        shadowOf(ECloudApp.getInstance()).declareComponentUnbindable(
                new ComponentName(ECloudApp.getInstance(), CommunicationService.class));
        ECloudApp.getInstance().getDataManager().setUserId(1001);
        screen = (MailInfoActivity) harness.start(new Intent(ECloudApp.getInstance(), MailInfoActivity.class));
    }

    private void type(String username, String password) {
        ((EditText) screen.findViewById(R.id.mail_password)).setText(password);
        ((EditText) screen.findViewById(R.id.mail_username)).setText(username);
        harness.step();
    }

    private String passwordHint() {
        TextView hint = (TextView) screen.findViewById(R.id.mail_hint_password);
        return hint.getVisibility() == View.VISIBLE ? hint.getText().toString() : "";
    }

    @Test
    public void aBoundAccountShowsActivatedOnTheSettingsTabAndItsUnreadMailsInTheChats() {
        Activity main = LoginActivityTest.mainScreen(harness);
        main.findViewById(R.id.im_more_tab).performClick();
        TextView state = (TextView) main.findViewById(R.id.mail_activate);
        assertEquals(main.getString(R.string.mail_nonactivated), state.getText().toString());

        main.findViewById(R.id.mail_container).performClick();
        assertTrue(harness.until(() -> harness.current() instanceof MailInfoActivity));
        screen = (MailInfoActivity) harness.current();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main); // under the form, as on a phone
        type("zhangsan@yunhai.example", "mail1001");
        screen.findViewById(R.id.mail_submit).performClick();
        assertTrue(harness.until(() -> screen.isFinishing()));
        instrumentation.callActivityOnResume(main);
        assertTrue(harness.until(() -> main.getString(R.string.mail_activated).equals(state.getText().toString())));

        main.findViewById(R.id.im_chat_tab).performClick();
        View chats = main.findViewById(R.id.lv_conversation);
        TextView unread = (TextView) main.findViewById(R.id.tvUnReadNum);
        // the notice row with the newest mail's subject, and the two unread mails on the tab
        assertTrue(harness.until(() -> Harness.find(chats, "账号开通") != null && "2".equals(unread.getText().toString())));
    }

    @Test
    public void wrongPasswordShowsThePasswordError() {
        open();
        type("zhangsan", "wrong");
        screen.findViewById(R.id.mail_submit).performClick();
        String error = screen.getString(R.string.mail_password_error);
        assertTrue(harness.until(() -> error.equals(passwordHint())));
        assertTrue(screen.findViewById(R.id.mail_submit).isEnabled());
        assertFalse(MailServiceProxy.isRunning());
    }

    @Test
    @Config(shadows = CrashHandlerTest.DyingProcess.class) // a crash ends the test, not the test JVM
    public void aRightAccountBeforeTheDatabaseIsReadyShowsTheWaitMessageAndKeepsTheForm() {
        open();
        ECloudApp.getInstance().disabled = true; // the stores hand out null, as while the database is copied
        try {
            type("zhangsan", "mail1001");
            screen.findViewById(R.id.mail_submit).performClick();
            // the server's answer comes on the HTTP thread
            assertTrue(harness.until(() -> "请等待数据库初始化完成后再进行邮箱激活操作".equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(screen.isFinishing());
            assertTrue(screen.findViewById(R.id.mail_submit).isEnabled());
        } finally {
            ECloudApp.getInstance().disabled = false;
        }
    }

    @Test
    public void emptyUsernameIsRefused() {
        open();
        type("@yunhai.example", "mail1001");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mail_hint_username).getVisibility());
        assertFalse(screen.findViewById(R.id.mail_submit).isEnabled());
    }

    @Test
    public void aLongPressOnTheSettingsMailRowOpensTheWebmailPage() throws Exception {
        Activity main = LoginActivityTest.mainScreen(harness);
        main.findViewById(R.id.im_more_tab).performClick();
        main.findViewById(R.id.mail_container).performLongClick();
        assertTrue(harness.until(() -> harness.current() instanceof MailActivity));
        String url = shadowOf((WebView) harness.current().findViewById(R.id.browser)).getLastLoadedUrl();
        assertEquals(main.getString(R.string.mail_owa_url), url);
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(page.getContentType().startsWith("text/html"));
        page.disconnect();
    }

    @Test
    @Config(shadows = CrashHandlerTest.DyingProcess.class) // a crash ends the test, not the test JVM
    public void anAccountSubmittedRightBeforeLeavingTheFormIsStillActivated() {
        open();
        type("zhangsan", "mail1001");
        screen.findViewById(R.id.mail_submit).performClick();
        // the user goes back at once, before the mail server answers
        screen.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        assertTrue(harness.until(() -> MailServiceProxy.isRunning()));
    }
}
