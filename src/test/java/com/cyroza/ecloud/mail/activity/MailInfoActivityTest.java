package com.cyroza.ecloud.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.mail.MailAccount;
import com.cyroza.ecloud.mail.service.MailService;
import com.cyroza.ecloud.mail.service.MailServiceProxy;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.store.OrganizationDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mail account form against the stand-in mail service (seed mailbox of user 1001: zhangsan / mail1001). */
@RunWith(RobolectricTestRunner.class)
public class MailInfoActivityTest {

    private final Harness harness = new Harness();
    private MailInfoActivity screen;

    @Before
    public void open() {
        // the screens' IM service is not under test (its onDestroy ends the process)
        shadowOf(ECloudApp.getInstance()).declareComponentUnbindable(
                new ComponentName(ECloudApp.getInstance(), CommunicationService.class));
        ECloudApp.getInstance().getDataManager().setUserId(1001);
        screen = (MailInfoActivity) harness.start(new Intent(ECloudApp.getInstance(), MailInfoActivity.class));
    }

    @After
    public void close() {
        if (MailServiceProxy.INSTANCE != null) {
            MailServiceProxy.stop();
        }
        harness.close();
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
    public void accountIsCheckedByTheMailServiceSavedAndPolled() throws Exception {
        type("zhangsan@yunhai.example", "mail1001");
        screen.findViewById(R.id.mail_submit).performClick();
        assertTrue(harness.until(() -> screen.isFinishing()));
        MailAccount saved = OrganizationDao.getInstance().getLoginCredential(1001);
        assertEquals("zhangsan", saved.getUsername());
        assertEquals("mail1001", saved.getPassword());
        assertTrue(MailServiceProxy.isRunning());
        // the first poll ran: the newest seeded mail (sent 1700003600 s) is the last one seen
        assertTrue(harness.until(() -> !MailAccount.isAfterLastSync(screen, 1700003600000L)));

        ((MailService) harness.service(MailService.class)).startSync(); // the code's name for ending polling
    }

    @Test
    public void wrongPasswordShowsThePasswordError() {
        type("zhangsan", "wrong");
        screen.findViewById(R.id.mail_submit).performClick();
        String error = screen.getString(R.string.mail_password_error);
        assertTrue(harness.until(() -> error.equals(passwordHint())));
        assertTrue(screen.findViewById(R.id.mail_submit).isEnabled());
        assertFalse(MailServiceProxy.isRunning());
    }

    @Test
    public void emptyUsernameIsRefused() {
        type("@yunhai.example", "mail1001");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mail_hint_username).getVisibility());
        assertFalse(screen.findViewById(R.id.mail_submit).isEnabled());
    }
}
