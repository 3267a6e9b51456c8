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

    @Before
    public void user() {
        // the screens' IM service is not under test (its onDestroy ends the process)
        shadowOf(ECloudApp.getInstance()).declareComponentUnbindable(
                new ComponentName(ECloudApp.getInstance(), CommunicationService.class));
        ECloudApp.getInstance().getDataManager().setUserId(1001);
    }

    @After
    public void stop() {
        if (MailServiceProxy.INSTANCE != null) {
            MailServiceProxy.stop();
        }
        MailServiceProxy.setNotifyEnabled(false);
        harness.close();
    }

    /** startSync is the code's name for ending the poll thread. */
    private static void endPolling() throws Exception {
        MailServiceProxy.INSTANCE.remoteService.startSync();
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

    @Test
    public void boundAccountIsPolledAndListenersGetTheUnreadCount() throws Exception {
        bind("mail1001");
        Object[] event = nextEvent();
        assertEquals(0, event[0]);
        assertEquals(2, new JSONObject((String) event[1]).getInt("unreadcount"));
        assertTrue(MailServiceProxy.isRunning());
        endPolling();
    }

    @Test
    public void newMailIsNotifiedWithItsSubjectOnceOnly() throws Exception {
        MailServiceProxy.setNotifyEnabled(true);
        bind("mail1001");
        nextEvent();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(99999);
        assertTrue(String.valueOf(shadowOf(n).getContentText()).contains("账号开通"));
        assertEquals("邮箱新邮件提醒 (2条新邮件)", String.valueOf(shadowOf(n).getContentTitle()));

        nm.cancelAll();
        MailServiceProxy.INSTANCE.remoteService.stopSync(); // wakes the poll thread: polls again now
        nextEvent();
        assertNull(shadowOf(nm).getNotification(99999)); // same mail, not newer than the last sync
        endPolling();
    }

    @Test
    public void rejectedAccountAsksToActivateAgain() {
        bind("wrong");
        assertEquals(2, nextEvent()[0]);
        assertTrue(harness.until(() -> harness.current() instanceof MailDialogActivity));
        harness.current().findViewById(R.id.mail_activate).performClick();
        assertTrue(harness.until(() -> harness.current() instanceof MailInfoActivity));
    }

}
