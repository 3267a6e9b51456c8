package com.cyroza.ecloud.im.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.UserInfoActivity;
import com.cyroza.ecloud.b.callback.DataAccess;
import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.model.DeviceProfile;
import com.cyroza.ecloud.protocol.packet.ContactListPacket;
import com.cyroza.ecloud.protocol.packet.HeartbeatPacket;
import com.cyroza.ecloud.protocol.packet.LoginPacket;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.ReconnectScheduler;
import com.cyroza.ecloud.service.aidl.CommunicationService2;
import com.cyroza.ecloud.service.aidl.LoginCallback;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.OrganizationDao;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Contacts, profiles and groups end to end: zhangsan (seed user 1001) logged in through the real
 * CommunicationService against the stand-in IM server; a second seed user on a plain client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN") // the seed's names are Chinese
public class ContactsServerTest {

    private final Harness harness = new Harness();
    private final Application app = RuntimeEnvironment.getApplication();
    private volatile CommunicationService2 remote;
    private final List<Client> clients = new ArrayList<Client>();
    private volatile int loginResult = -1;

    /** Keeps the service bound for the whole test: its last unbind ends the process. */
    private final ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            remote = CommunicationService2.Stub.asInterface(binder);
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /** A second user on a plain protocol client; what reaches its DataAccess is kept by name. */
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
            for (long end = System.currentTimeMillis() + 10000; ; ) {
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
    public void logIn() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0";
        // what the login screen leaves behind: the IM address, the database in place, the RSA numbers
        SharedPreferences.Editor prefs = app.getSharedPreferences(app.getString(R.string.packagename),
                Context.MODE_PRIVATE).edit();
        int port = Harness.server().getImPort();
        prefs.putString("serviceip", "127.0.0.1").putInt("serviceport", port).putInt("databasecopyed", 1);
        Socket s = new Socket("127.0.0.1", port);
        byte[] frame = new byte[25];
        new DataInputStream(s.getInputStream()).readFully(frame);
        s.close();
        prefs.putString("rsaa", new String(frame, 5, 10).trim()).putString("rsab", new String(frame, 15, 10).trim()).commit();
        ECloudApp.getInstance().getDataManager().setLoginUser("zhangsan");
        ECloudApp.getInstance().getDataManager().setPassword("123456");

        app.bindService(new Intent(app, CommunicationService.class), connection, Context.BIND_AUTO_CREATE);
        assertTrue(until(() -> remote != null));
        remote.addConnectionListener(new LoginCallback.Stub() {
            @Override
            public void onLogin(int result) {
                loginResult = result;
            }
        });
        assertTrue(remote.isAuthorized("zhangsan", "123456"));
        assertTrue("logged in", until(() -> loginResult == 0));
        // the organisation arrives from the server after the login
        assertTrue("organisation synced", until(() -> "小云助手".equals(OrganizationDao.getInstance().getUserDisplayName(1900))));
    }

    @After
    public void close() throws Exception {
        harness.close();
        CommunicationService service = (CommunicationService) harness.service(CommunicationService.class);
        Field keepAlive = CommunicationService.class.getDeclaredField("keepAliveThread");
        keepAlive.setAccessible(true);
        ((ReconnectScheduler) keepAlive.get(service)).shutdown();
        service.messenger.stop();
        for (Client c : clients) {
            c.facade.stop();
        }
    }

    private boolean until(Callable<Boolean> condition) {
        return harness.until(condition);
    }

    private Client client(String account) throws Exception {
        Client c = new Client();
        clients.add(c);
        c.facade.setListener((DataAccess) Proxy.newProxyInstance(DataAccess.class.getClassLoader(),
                new Class<?>[] {DataAccess.class}, c));
        assertTrue(c.facade.start("127.0.0.1", Harness.server().getImPort()));
        c.facade.send(new LoginPacket(account, "123456", "1.0.0"));
        assertEquals(0, c.await("updateWithDeviceProfileAndViewStyle")[1]);
        return c;
    }

    /** A group lisi makes with zhangsan and wangwu, once it has reached zhangsan's store. */
    private String groupFrom(Client lisi) {
        final String groupId = "q" + System.currentTimeMillis();
        lisi.facade.send(new ContactListPacket(1002, groupId, "周会", (int) (System.currentTimeMillis() / 1000),
                new int[] {1002, 1001, 1003}));
        assertTrue(until(() -> ChatStore.getInstance().existsChat(groupId, 1001)));
        return groupId;
    }

    private static List<String> shown(ContactSelectActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lvContactView);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
        }
        return names;
    }

    private static void tap(ContactSelectActivity activity, String name) {
        ListView list = (ListView) activity.findViewById(R.id.lvContactView);
        int i = shown(activity).indexOf(name);
        assertTrue("not listed: " + name, i >= 0);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private Activity open(Class<? extends Activity> type, Intent extras) {
        return harness.start(new Intent(extras).setComponent(new ComponentName(app, type)));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theOrganisationFromTheServerIsListed() {
        ContactSelectActivity tree = (ContactSelectActivity) open(OrganizationActivity.class,
                new Intent().putExtra("chattype", -1).putExtra("origin", 2).putExtra("value", ""));
        tap(tree, "云海科技");
        List<String> company = shown(tree);
        assertTrue(company.toString(), company.contains("研发部") && company.contains("市场部") && company.contains("小云助手"));
        tap(tree, "研发部");
        assertTrue(shown(tree).toString(), shown(tree).contains("张三") && shown(tree).contains("李四"));
    }

    @Test
    public void aUsersCardShowsTheServersDetails() {
        final Activity card = open(ContactViewActivity.class, new Intent().putExtra("userid", 1002));
        assertTrue(until(() -> "13800000002".equals(text(card, R.id.tv_contact_phone))));
        assertEquals("李四", text(card, R.id.tv_contact_name));
        assertEquals("测试", text(card, R.id.tv_contact_position));
        assertEquals("010-6001-02", text(card, R.id.tv_contact_tel));
        assertEquals("lisi@yunhai.example", text(card, R.id.tv_contact_email));
    }

    @Test
    public void anEditedSignatureReachesTheServerAndShowsAfterReopening() throws Exception {
        Client lisi = client("lisi");
        groupFrom(lisi); // the edit is also told to the user's groups
        Activity profile = open(UserInfoActivity.class, new Intent());
        harness.step(); // the screen's service connection
        profile.findViewById(R.id.tv_user_sign).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("今天出差");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until(() -> "今天出差".equals(OrganizationDao.getInstance().getUser(1001).getSign())));
        profile.finish();

        profile = open(UserInfoActivity.class, new Intent());
        assertEquals("今天出差", text(profile, R.id.tv_user_sign));
        lisi.facade.send(new HeartbeatPacket(1001, 0));
        assertEquals("今天出差", ((DeviceProfile) lisi.await("updateWithDeviceProfile")[3]).getSignature());
    }

    @Test
    public void aGroupOfTwoPickedUsersIsMadeOnTheServerAndTheMembersSeeIt() throws Exception {
        Client lisi = client("lisi");
        ContactSelectActivity picker = (ContactSelectActivity) open(ContactSelectActivity.class,
                new Intent().putExtra("origin", 2).putExtra("chattype", -1).putExtra("value", ""));
        tap(picker, "云海科技");
        tap(picker, "研发部");
        tap(picker, "李四");
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tap(picker, "市场部");
        tap(picker, "王五");
        picker.findViewById(R.id.btn_ok).performClick();
        assertTrue(until(() -> picker.isFinishing()));
        Intent chat = shadowOf(picker).getResultIntent();
        String groupId = chat.getStringExtra("chatid");
        assertEquals(1, chat.getIntExtra("chattype", -1));
        assertTrue(ChatStore.getInstance().existsChat(groupId, 1001));

        Object[] invited = lisi.await("removeByTwoNamesAndArray");
        assertEquals(1001, invited[1]);
        assertEquals(groupId, invited[2]);
        assertArrayEquals(new int[] {1001, 1002, 1003}, (int[]) invited[5]);
    }

    @Test
    public void quittingAGroupLeavesItOnTheServerAndHere() throws Exception {
        Client lisi = client("lisi");
        String groupId = groupFrom(lisi);
        remote.setOption(groupId, 1); // the group's chat is open
        final Activity info = open(ChatInfoActivity.class,
                new Intent().putExtra("chatid", groupId).putExtra("chattype", 1).putExtra("subject", "周会"));

        info.findViewById(R.id.quitButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until(() -> info.isFinishing()));
        assertTrue(shadowOf(info).getResultIntent().getBooleanExtra("finish", false));
        assertTrue(!ChatStore.getInstance().existsChat(groupId, 1001));
        Object[] left = lisi.await("removeByIdAndText");
        assertEquals(1001, left[1]);
        assertEquals(groupId, left[3]);
    }
}
