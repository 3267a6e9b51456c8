package com.cyroza.ecloud.b.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.b.callback.DataAccess;
import com.cyroza.ecloud.b.protocol.OutgoingMessage;
import com.cyroza.ecloud.model.CategoryNode;
import com.cyroza.ecloud.model.DeviceProfile;
import com.cyroza.ecloud.model.Stats;
import com.cyroza.ecloud.model.UserDetail;
import com.cyroza.ecloud.protocol.packet.FlagIntPacket;
import com.cyroza.ecloud.protocol.packet.LoginPacket;
import com.cyroza.ecloud.protocol.packet.MessagePacket;
import com.cyroza.ecloud.protocol.packet.PositionPacket;
import com.cyroza.ecloud.protocol.packet.ServerTimeRequest;
import com.cyroza.ecloud.protocol.packet.UserIdPacket;
import com.cyroza.ecloud.stubserver.StubServer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The client's transport (SocketClient, MessengerFacade, SocketSession) against the stand-in
 * servers on loopback; what the protocol layer hands to its DataAccess is recorded by name.
 */
@RunWith(RobolectricTestRunner.class)
public class MessengerServerTest {

    private static final String LOGIN = "updateWithDeviceProfileAndViewStyle";

    private StubServer server;
    private Application app;
    private final List<MessengerFacade> facades = new ArrayList<MessengerFacade>();

    /** Calls reaching the DataAccess of one client: method name, then the arguments. */
    static final class Client implements InvocationHandler {
        final MessengerFacade facade = new MessengerFacade();
        private final List<Object[]> calls = new ArrayList<Object[]>();

        public synchronized Object invoke(Object proxy, Method m, Object[] args) {
            Object[] call = new Object[args == null ? 1 : args.length + 1];
            call[0] = m.getName();
            if (args != null) {
                System.arraycopy(args, 0, call, 1, args.length);
            }
            calls.add(call);
            notifyAll();
            return null;
        }

        synchronized Object[] await(String method) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (true) {
                for (int i = 0; i < calls.size(); i++) {
                    if (calls.get(i)[0].equals(method)) {
                        return calls.remove(i);
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new AssertionError("no " + method + " call");
                }
                wait(left);
            }
        }
    }

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0, 0, 0);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("robolectric");
    }

    @After
    public void stopAll() {
        for (MessengerFacade f : facades) {
            f.stop();
        }
        server.stop();
    }

    /** Opens an IM session, waits for the server's RSA numbers (frame 99) and sends the login. */
    private Client login(String account, String password) throws Exception {
        Client c = new Client();
        facades.add(c.facade);
        c.facade.setListener((DataAccess) Proxy.newProxyInstance(DataAccess.class.getClassLoader(),
                new Class<?>[] {DataAccess.class}, c));
        assertTrue(c.facade.start("127.0.0.1", server.getImPort()));
        SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.packagename),
                Context.MODE_PRIVATE);
        for (int i = 0; i < 500 && !prefs.contains("rsab"); i++) {
            Thread.sleep(10);
        }
        c.facade.send(new LoginPacket(account, password, "1.0.0"));
        return c;
    }

    @Test
    public void dispatchLookupNamesTheImServer() {
        final Resources base = app.getResources();
        final Resources res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.master_port ? String.valueOf(server.getDispatchPort()) : base.getString(id);
            }
        };
        Context ctx = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return res;
            }
        };
        SocketClient client = SocketClient.getInstance();
        client.setToken("zhangsan");
        assertTrue(client.login(ctx));
        assertEquals(0, client.getStatus());
        assertEquals("127.0.0.1", client.getServerAddr());
        assertEquals(server.getImPort(), client.getServerPortNum());
    }

    @Test
    public void loginIsAcceptedWithTheSeededPasswordAndRefusedWithAnother() throws Exception {
        Object[] ok = login("zhangsan", "123456").await(LOGIN);
        assertEquals(0, ok[1]);
        assertEquals(1001, ((DeviceProfile) ok[2]).getUserId());
        assertEquals("张三", ((DeviceProfile) ok[2]).getUserName());
        assertEquals(4, login("lisi", "wrong").await(LOGIN)[1]);
    }

    @Test
    public void keepAliveAndTimeCheckAreAnswered() throws Exception {
        Client c = login("zhangsan", "123456");
        c.await(LOGIN);
        c.facade.send(new UserIdPacket(1001));
        assertEquals(0, c.await("removeById")[1]);
        c.facade.send(new ServerTimeRequest());
        int serverTime = (Integer) c.await("updateByIdAndStatus")[2];
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - serverTime) < 60);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void organisationPagesArriveParsed() throws Exception {
        Client c = login("wangwu", "123456");
        c.await(LOGIN);
        c.facade.send(new FlagIntPacket(1003, 1, 0));
        Object[] depts = c.await("saveCategoryNodes");
        assertEquals(true, depts[2]);
        CategoryNode rd = ((ArrayList<CategoryNode>) depts[1]).get(1);
        assertEquals(4, ((ArrayList<CategoryNode>) depts[1]).size());
        assertEquals(11, rd.getDeptId());
        assertEquals("研发部", rd.getDeptName());
        assertEquals(10, rd.getParentId());

        c.facade.send(new PositionPacket(1003, 1, 0));
        Object[] users = c.await("removeUserDetails");
        assertEquals(true, users[2]);
        UserDetail lisi = ((ArrayList<UserDetail>) users[1]).get(1);
        assertEquals(1002, lisi.getUserId());
        assertEquals(11, lisi.getDeptId());
        assertEquals("lisi", lisi.getUsercode());
    }

    @Test
    public void chatMessageReachesTheOtherClient() throws Exception {
        Client a = login("zhangsan", "123456");
        Client b = login("lisi", "123456");
        a.await(LOGIN);
        b.await(LOGIN);
        MessagePacket m = new MessagePacket(1001, 42L, 0, "你好", (int) (System.currentTimeMillis() / 1000), 0, 0, 0, 0L);
        m.setReceiverId(1002);
        a.facade.send(m);
        Object[] ack = a.await("updateByIdAndTime");
        assertEquals(0, ack[1]);
        assertEquals(42L, ack[2]);
        Stats got = (Stats) b.await("saveStats")[1];
        assertEquals(1001, got.getUserId());
        assertEquals(42L, got.getStartTime());
        assertEquals("你好", got.getContent());
    }

    @Test
    public void anImageRecordPackedWithoutPaddingKeepsItsNameAndUrl() throws Exception {
        Client a = login("zhangsan", "123456");
        Client b = login("lisi", "123456");
        a.await(LOGIN);
        b.await(LOGIN);
        // an image (kind 1) from a client that packs its record: size, name\0, url\0, no zero padding between
        final byte[] record = ByteBuffer.allocate(4 + 10 + 25).putInt(2048).put("photo.jpg\0".getBytes())
                .put("http://127.0.0.1/f?t=ab1\0".getBytes()).array();
        a.facade.send(new OutgoingMessage() {
            @Override
            public byte[] encode() {
                return ByteBuffer.allocate(64 + record.length).putShort((short) (64 + record.length)).putShort((short) 61)
                        .putInt(0).putInt(1001).putInt(1002).put(new byte[20]).putLong(43L).put((byte) 0).put((byte) 1)
                        .put(new byte[2]).putLong(0L).putInt((int) (System.currentTimeMillis() / 1000)).putShort((short) 0)
                        .putShort((short) record.length).put(record).array();
            }
        });
        Stats got = (Stats) b.await("saveStats")[1];
        assertEquals("photo.jpg", got.getCurrentPath());
        assertEquals("http://127.0.0.1/f?t=ab1", got.getLastMessage());
    }
}
