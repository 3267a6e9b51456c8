package com.cyroza.ecloud.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.LoginActivityTest;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.fragment.SettingActivity;
import com.cyroza.ecloud.mail.activity.MailInfoActivity;
import com.cyroza.ecloud.mail.service.MailService;
import com.cyroza.ecloud.mail.service.MailServiceProxy;
import com.cyroza.ecloud.mail.service.MailServiceTest;
import com.cyroza.ecloud.model.Broadcast;
import com.cyroza.ecloud.protocol.packet.FileTransferPacket;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.store.AppDataStore;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.LightAppDao;
import com.cyroza.ecloud.stubserver.StubServer;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Notices and system broadcasts end to end: zhangsan (1001) logged in through the real
 * CommunicationService on the stand-in IM server; the notices come from the server, the broadcast
 * from lisi (1002) on a second client.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {
    private final Harness harness = new Harness();
    private final StubServer server = Harness.server();
    private final Application app = RuntimeEnvironment.getApplication();
    private RequestQueue http;

    @After
    public void close() {
        MailServiceTest.endPolling(harness);
        if (MailServiceProxy.INSTANCE != null) {
            MailServiceProxy.stop();
        }
        harness.close();
        if (http != null) {
            http.stop();
        }
    }

    /** The row of an id in a list the screen fills, once it shows. */
    private int rowOf(final List<Broadcast> list, final int id) {
        final int[] row = {-1};
        assertTrue(harness.until(() -> {
            for (int i = 0; i < list.size(); i++) {
                row[0] = list.get(i).noticeId == id ? i : row[0];
            }
            return row[0] >= 0;
        }));
        return row[0];
    }

    /** The text of the mail row (app 99999) in a list the screen fills, or null. */
    private static String mailRow(List<Broadcast> list) {
        for (Broadcast notice : list) {
            if (notice.noticeId == 99999) {
                return notice.content;
            }
        }
        return null;
    }

    @Test
    public void aServerNoticeForAnAppShowsANotificationAndARowThatOpensTheAppsNotices() throws Exception {
        harness.logIn("zhangsan", "123456");
        // the user's apps, as the main screen fetches them after the login (seed: 302 报销)
        http = Volley.newRequestQueue(app);
        http.add(AppDataStore.getInstance().createUserRequest());
        assertTrue(harness.until(() -> LightAppDao.getInstance().getAppById(302) != null));
        // the app goes to the background
        app.startService(new Intent(app, CommunicationService.class).setAction(CommunicationService.FOREGROUND_ACTION));
        harness.step();

        server.pushNotice(1001, 302, "报销到账", "您的报销已到账");
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(harness.until(() -> shadowOf(nm).getNotification(NoticeListActivity.NOTIFICATION_ID) != null));
        Notification shown = shadowOf(nm).getNotification(NoticeListActivity.NOTIFICATION_ID);
        assertEquals("报销到账", shadowOf(shown).getContentTitle());
        assertEquals("您的报销已到账", shadowOf(shown).getContentText());

        // a tap on it opens the notice list, whose row for the app opens the app's notices
        NoticeListActivity list = (NoticeListActivity) harness.start(shadowOf(shown.contentIntent).getSavedIntent());
        list.listView.performItemClick(null, rowOf(list.notices, 302), 0);
        assertTrue(harness.until(() -> harness.current() instanceof NoticeDetailListActivity));
        final NoticeDetailListActivity detail = (NoticeDetailListActivity) harness.current();
        assertEquals(302, detail.getIntent().getIntExtra("noticeid", 0));
        assertTrue(harness.until(() -> detail.notices.size() == 1));
        assertEquals("报销到账", detail.notices.get(0).title);
    }

    @Test
    public void aBroadcastFromAnotherClientIsListedAndOpensInDetail() throws Exception {
        Harness.Client lisi = harness.new Client("lisi", "123456");
        harness.logIn("zhangsan", "123456");
        // to zhangsan (type 0: a user), level 3: an announcement with its title, text and time
        JSONArray to = new JSONArray().put(new JSONObject().put("id", 1001).put("type", 0));
        long id = System.currentTimeMillis();
        lisi.facade.send(new FileTransferPacket(1002, to, 1, id, 0, 0, 3, id, "{\"MsgTitle\":\"停电通知\",\"MsgContent\":\"周六停电\","
                + "\"SendTime\":" + id / 1000 + "}"));
        assertTrue(harness.until(() -> "停电通知".equals(ChatStore.getInstance().getBroadcast(1002).title)));

        BroadcastActivity list = (BroadcastActivity) harness.start(new Intent(app, BroadcastActivity.class));
        list.listView.performItemClick(null, rowOf(list.broadcasts, 1002), 0);
        assertTrue(harness.until(() -> harness.current() instanceof BroadcastViewActivity));
        BroadcastViewActivity view = (BroadcastViewActivity) harness.current();
        assertEquals("停电通知", ((TextView) view.findViewById(R.id.tv_broadcasttitle)).getText().toString());
        assertEquals("周六停电", ((TextView) view.findViewById(R.id.tv_broadcastcontent)).getText().toString());
    }

    @Test
    public void deleteFromABroadcastsLongPressMenuTakesItsRowOffTheList() throws Exception {
        Harness.Client lisi = harness.new Client("lisi", "123456");
        Activity main = LoginActivityTest.mainScreen(harness);
        JSONArray to = new JSONArray().put(new JSONObject().put("id", 1001).put("type", 0));
        long id = System.currentTimeMillis();
        lisi.facade.send(new FileTransferPacket(1002, to, 1, id, 0, 0, 3, id, "{\"MsgTitle\":\"停电通知\",\"MsgContent\":\"周六停电\","
                + "\"SendTime\":" + id / 1000 + "}"));
        assertTrue(harness.until(() -> "停电通知".equals(ChatStore.getInstance().getBroadcast(1002).title)));

        // More tab → settings → broadcasts
        main.findViewById(R.id.im_more_tab).performClick();
        main.findViewById(R.id.settings).performClick();
        assertTrue(harness.until(() -> harness.current() instanceof SettingActivity));
        harness.current().findViewById(R.id.broadcastLayout).performClick();
        assertTrue(harness.until(() -> harness.current() instanceof BroadcastActivity));
        final BroadcastActivity list = (BroadcastActivity) harness.current();
        final int row = rowOf(list.broadcasts, 1002);
        final int rows = list.broadcasts.size();
        harness.step();

        // a long press on the row, then 删除
        assertTrue(list.listView.showContextMenuForChild(list.listView.getChildAt(row)));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
        harness.step();
        assertEquals(rows - 1, list.broadcasts.size());
        for (Broadcast shown : list.broadcasts) {
            assertFalse(shown.noticeId == 1002);
        }
    }

    @Test
    public void aNewMailWhileTheNoticeListShowsReachesItsRowsOnTheUiThread() throws Exception {
        Activity main = LoginActivityTest.mainScreen(harness);
        // the mail account bound on the settings tab's mail form
        main.findViewById(R.id.im_more_tab).performClick();
        main.findViewById(R.id.mail_container).performClick();
        assertTrue(harness.until(() -> harness.current() instanceof MailInfoActivity));
        final MailInfoActivity form = (MailInfoActivity) harness.current();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        ((EditText) form.findViewById(R.id.mail_password)).setText("mail1001");
        ((EditText) form.findViewById(R.id.mail_username)).setText("zhangsan@yunhai.example");
        harness.step();
        form.findViewById(R.id.mail_submit).performClick();
        assertTrue(harness.until(() -> form.isFinishing()));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);

        // the mail's notice row on the Messages tab opens the notice list
        main.findViewById(R.id.im_chat_tab).performClick();
        ListView chats = (ListView) main.findViewById(R.id.lv_conversation);
        assertTrue(harness.until(() -> Harness.tap(chats, "账号开通")));
        assertTrue(harness.until(() -> harness.current() instanceof NoticeListActivity));
        final NoticeListActivity list = (NoticeListActivity) harness.current();
        rowOf(list.notices, 99999);

        // the next poll, on the mail service's thread, brings a new mail; what the list holds
        // when the poll thread has told the screen
        final BlockingQueue<String> held = new ArrayBlockingQueue<String>(5);
        MailServiceProxy.INSTANCE.addListener((type, json) -> {
            if (json != null && json.contains("密码到期")) {
                held.offer(String.valueOf(mailRow(list.notices)));
            }
        });
        server.addMail(1001, "it@yunhai.example", "信息部", "密码到期", "请修改邮箱密码。");
        String atEvent = null;
        for (int i = 0; i < 10 && atEvent == null; i++) {
            ((MailService) harness.service(MailService.class)).stopSync(); // the code's name for polling now
            atEvent = held.poll(1, TimeUnit.SECONDS);
        }
        assertFalse(atEvent, atEvent.contains("密码到期"));
        assertTrue(harness.until(() -> String.valueOf(mailRow(list.notices)).contains("密码到期")));
    }
}
