package com.cyroza.ecloud.mail.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.mail.MailAccount;
import com.cyroza.ecloud.mail.activity.MailInfoActivity;
import com.cyroza.ecloud.mail.dialog.MailDialogActivity;
import com.cyroza.ecloud.service.CommunicationService;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MailServiceProxy binds the real MailService, which polls the stand-in HTTP server (seed user 1001). */
@RunWith(RobolectricTestRunner.class)
public class MailServiceTest {

    private final Harness harness = new Harness();
    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<Object[]> events = new ArrayBlockingQueue<Object[]>(10);
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void user() {
        // the screens' IM service is not under test (its onDestroy ends the process)
        shadowOf(ECloudApp.getInstance()).declareComponentUnbindable(
                new ComponentName(ECloudApp.getInstance(), CommunicationService.class));
        ECloudApp.getInstance().getDataManager().setUserId(1001);
    }

    @After
    public void stop() {
        endPolling(harness);
        if (MailServiceProxy.INSTANCE != null) {
            MailServiceProxy.stop();
        }
        MailServiceProxy.setNotifyEnabled(false);
        harness.close();
    }

    /** Ends the poll thread of the running MailService, if any (startSync is the code's name for it). */
    public static void endPolling(Harness harness) {
        MailService service = (MailService) harness.service(MailService.class);
        try {
            service.startSync();
        } catch (Exception noneRunning) {
            // no service, or its polling already ended
        }
    }

    private void bind(String password) {
        MailServiceProxy.start(app, null, new MailAccount("zhangsan", password), 1001);
        MailServiceProxy.INSTANCE.addListener(new MailListener() {
            public void onMailEvent(int eventType, String jsonString) {
                events.add(new Object[] { eventType, jsonString });
            }
        });
    }

    private Object[] nextEvent() {
        assertTrue(harness.until(() -> !events.isEmpty()));
        return events.poll();
    }

    private Notification notice() {
        return shadowOf(nm).getNotification(99999);
    }

    @Test
    public void aNewMailOnTheServerRaisesTheNoticeWithItsSubject() throws Exception {
        MailServiceProxy.setNotifyEnabled(true); // as the notice list does while mail is bound
        bind("mail1001");
        nextEvent();
        assertTrue(String.valueOf(shadowOf(notice()).getContentText()).contains("账号开通"));
        nm.cancelAll();
        MailServiceProxy.INSTANCE.remoteService.stopSync(); // the code's name for polling now
        nextEvent();
        assertNull(notice()); // the same newest mail is not raised again

        Harness.server().addMail(1001, "it@yunhai.example", "信息部", "密码到期", "请修改邮箱密码。");
        MailServiceProxy.INSTANCE.remoteService.stopSync();
        nextEvent();
        assertTrue(String.valueOf(shadowOf(notice()).getContentText()).contains("密码到期"));
        assertEquals("邮箱新邮件提醒 (3条新邮件)", String.valueOf(shadowOf(notice()).getContentTitle()));
    }

    @Test
    public void rejectedAccountAsksToActivateAgain() {
        bind("wrong");
        assertEquals(2, nextEvent()[0]); // status false: polling ends
        assertTrue(harness.until(() -> harness.current() instanceof MailDialogActivity));
        harness.current().findViewById(R.id.mail_activate).performClick();
        assertTrue(harness.until(() -> harness.current() instanceof MailInfoActivity));
    }

}
