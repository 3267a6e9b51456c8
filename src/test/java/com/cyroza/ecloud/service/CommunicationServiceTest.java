package com.cyroza.ecloud.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.b.callback.DataAccess;
import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.model.TaskInfo;
import com.cyroza.ecloud.protocol.packet.LoginPacket;
import com.cyroza.ecloud.protocol.packet.MessagePacket;
import com.cyroza.ecloud.service.aidl.ChatMessageCallback;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.service.aidl.LoginCallback;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.stubserver.StubServer;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The real service, created through Robolectric's service controller and used through its binder,
 * against the stand-in servers on loopback (dispatch on the app's master_port).
 */
@RunWith(RobolectricTestRunner.class)
public class CommunicationServiceTest {

    private StubServer server;
    private ServiceController<CommunicationService> controller;
    private CommunicationService service;
    private ICommunicationService remote;
    private MessengerFacade other;
    private final BlockingQueue<Integer> logins = new ArrayBlockingQueue<Integer>(10);

    @Before
    public void bindService() throws Exception {
        server = Harness.server();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("robolectric");
        // the login carries the app's version name (the manifest has none yet)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0";
        // What the login screen leaves behind: the IM address from the dispatch server, the database
        // in place; and the server's RSA numbers, which the app ships as an asset.
        SharedPreferences.Editor prefs = app.getSharedPreferences(app.getString(R.string.packagename),
                Context.MODE_PRIVATE).edit();
        prefs.putString("serviceip", "127.0.0.1").putInt("serviceport", server.getImPort()).putInt("databasecopyed", 1);
        Socket s = new Socket("127.0.0.1", server.getImPort());
        byte[] frame = new byte[25];
        new DataInputStream(s.getInputStream()).readFully(frame);
        s.close();
        prefs.putString("rsaa", new String(frame, 5, 10).trim()).putString("rsab", new String(frame, 15, 10).trim()).commit();

        controller = Robolectric.buildService(CommunicationService.class);
        service = controller.create().get();
        remote = ICommunicationService.Stub.asInterface(service.onBind(new Intent()));
        remote.addConnectionListener(new LoginCallback.Stub() {
            @Override
            public void onLogin(int result) {
                logins.add(result);
            }
        });
    }

    @After
    public void stopAll() {
        service.keepAliveThread.shutdown();
        if (service.messenger != null) {
            service.messenger.stop();
        }
        if (other != null) {
            other.stop();
        }
    }

    private int nextLogin() throws InterruptedException {
        Integer result = logins.poll(20, TimeUnit.SECONDS);
        assertNotNull("no login result", result);
        return result;
    }

    private void login() throws Exception {
        assertTrue(remote.isAuthorized("zhangsan", "123456"));
        assertEquals(0, nextLogin());
    }

    @Test
    public void loginThroughTheBinderReachesTheLoginCallback() throws Exception {
        assertTrue(remote.isAuthorized("zhangsan", "wrong"));
        assertEquals(4, nextLogin());
        assertFalse(service.loggedIn);

        login();
        assertTrue(service.loggedIn);
        assertEquals(1001, service.userId);
    }

    @Test
    public void keepAliveAlarmSendsTheHeartbeatAndItsTimeCheckIsAnswered() throws Exception {
        login();
        AlarmManager alarms = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(CommunicationService.ONE_MINUTE_MILLIS, alarm.interval);
        assertTrue(Math.abs(alarm.triggerAtTime - System.currentTimeMillis() - 60000) < 10000);
        Intent tick = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(CommunicationService.KEEP_ALIVE_ACTION, tick.getAction());

        // the last answer is 100 s old: not yet stale, so the tick only sends
        long before = System.currentTimeMillis() - 100000;
        service.lastKeepAliveTime = before;
        controller.withIntent(tick).startCommand(0, 1);
        for (int i = 0; i < 100 && service.lastKeepAliveTime == before; i++) {
            Thread.sleep(100);
        }
        assertTrue(service.lastKeepAliveTime > before + 90000);
        assertFalse(service.keepAliveThread.isReconnectPending());
    }

    @Test
    public void chatMessageFromAnotherUserIsStoredAndReachesTheOpenChat() throws Exception {
        login();
        final BlockingQueue<Object[]> shown = new ArrayBlockingQueue<Object[]>(10);
        remote.addContactListener(new ChatMessageCallback.Stub() {
            public void onMessageStatus(int id, String chatId) {
                shown.add(new Object[] {id, chatId});
            }

            public void onRefresh() {
            }

            public void onMessageSent(int key, int msgId) {
            }

            public void onSendFailed() {
            }

            public void onMessageChanged(String chatId, String name) {
            }

            public void onProgress(int state) {
            }

            public void onReadStatus(int readCount, int totalCount, long time) {
            }

            public void onNotify(int type, String content) {
            }
        });
        remote.setOption("1002", 0); // the chat with lisi is open

        final CountDownLatch otherIn = new CountDownLatch(1);
        other = new MessengerFacade();
        other.setListener((DataAccess) Proxy.newProxyInstance(DataAccess.class.getClassLoader(),
                new Class<?>[] {DataAccess.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("updateWithDeviceProfileAndViewStyle") && args[0].equals(0)) {
                            otherIn.countDown();
                        }
                        return null;
                    }
                }));
        assertTrue(other.start("127.0.0.1", server.getImPort()));
        other.send(new LoginPacket("lisi", "123456", "1.0.0"));
        assertTrue(otherIn.await(10, TimeUnit.SECONDS));
        MessagePacket m = new MessagePacket(1002, 7001L, 0, "你好", (int) (System.currentTimeMillis() / 1000), 0, 0, 0, 0L);
        m.setReceiverId(1001);
        other.send(m);

        Object[] event = shown.poll(30, TimeUnit.SECONDS);
        assertNotNull("no new-message event", event);
        assertEquals("1002", event[1]);
        TaskInfo stored = ChatStore.getInstance().getMessageById((Integer) event[0]);
        assertEquals("你好", stored.getLabel());
        assertEquals(1002, stored.getChunkSize());
        assertEquals(7001L, stored.getCreatedTime());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void droppedConnectionIsReconnectedAndTheRetriesStopOnceLoggedIn() throws Exception {
        login();
        Field im = StubServer.class.getDeclaredField("im");
        im.setAccessible(true);
        Field conns = im.getType().getDeclaredField("conns");
        conns.setAccessible(true);
        for (Object conn : (List<Object>) conns.get(im.get(server))) {
            Field socket = conn.getClass().getDeclaredField("socket");
            socket.setAccessible(true);
            ((Socket) socket.get(conn)).close();
        }

        assertEquals(0, nextLogin());
        assertTrue(service.loggedIn);
        assertFalse(service.keepAliveThread.isReconnectPending());
        AlarmManager alarms = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        Thread.sleep(2000);
        assertTrue(logins.isEmpty());
    }
}
