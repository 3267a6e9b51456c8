package com.cyroza.ecloud.im.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.b.callback.DataAccess;
import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.model.Stats;
import com.cyroza.ecloud.model.TaskInfo;
import com.cyroza.ecloud.protocol.packet.LoginPacket;
import com.cyroza.ecloud.protocol.packet.MessagePacket;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.aidl.CommunicationService2;
import com.cyroza.ecloud.service.aidl.LoginCallback;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.utils.CtxStorageUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The chat jobs end to end: zhangsan (1001) on the app, logged in through the real
 * CommunicationService, and lisi (1002) on a second client, both on the stand-in IM server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    private static final String HTTP = "http://127.0.0.1:" + Harness.server().getHttpPort();
    private final Harness harness = new Harness();
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.packagename),
            Context.MODE_PRIVATE);
    private final MessengerFacade lisi = new MessengerFacade();
    private final BlockingQueue<Stats> lisiGot = new LinkedBlockingQueue<Stats>();
    private final BlockingQueue<Integer> logins = new LinkedBlockingQueue<Integer>();
    private CommunicationService2 remote;
    private final ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            remote = CommunicationService2.Stub.asInterface(binder);
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @After
    public void close() {
        harness.close();
        lisi.stop();
        CommunicationService service = (CommunicationService) harness.service(CommunicationService.class);
        if (service != null && service.messenger != null) {
            service.messenger.stop();
        }
        if (remote != null) {
            app.unbindService(connection);
        }
    }

    /** lisi's phone: its own connection, which also leaves the server's RSA numbers in the prefs. */
    private void lisiLogsIn() throws Exception {
        final CountDownLatch in = new CountDownLatch(1);
        lisi.setListener((DataAccess) Proxy.newProxyInstance(DataAccess.class.getClassLoader(),
                new Class<?>[] {DataAccess.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("updateWithDeviceProfileAndViewStyle") && args[0].equals(0)) {
                            in.countDown();
                        } else if (m.getName().equals("saveStats")) {
                            lisiGot.add((Stats) args[0]);
                        }
                        return null;
                    }
                }));
        assertTrue(lisi.start("127.0.0.1", Harness.server().getImPort()));
        for (int i = 0; i < 500 && !prefs.contains("rsab"); i++) {
            Thread.sleep(10);
        }
        lisi.send(new LoginPacket("lisi", "123456", "1.0.0"));
        assertTrue(in.await(10, TimeUnit.SECONDS));
    }

    /** zhangsan through the service the app bound at its start, as the login screen does. */
    private void zhangsanLogsIn() throws Exception {
        // what the phone and the login screen leave behind: free storage, the IM address, the account
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ECloudApp.getInstance().getDataManager().setLoginUser("zhangsan");
        ECloudApp.getInstance().getDataManager().setPassword("123456");
        prefs.edit().putString("serviceip", "127.0.0.1").putInt("serviceport", Harness.server().getImPort())
                .putInt("databasecopyed", 1).commit();
        app.bindService(new Intent(app, CommunicationService.class), connection, Context.BIND_AUTO_CREATE);
        assertTrue(harness.until(() -> remote != null));
        remote.addConnectionListener(new LoginCallback.Stub() {
            public void onLogin(int result) {
                logins.add(result);
            }
        });
        assertTrue(remote.isAuthorized("zhangsan", "123456"));
        assertEquals(Integer.valueOf(0), logins.poll(20, TimeUnit.SECONDS));
    }

    /** Opens the chat with lisi as the contact list does. */
    private ChatActivity openChatWithLisi() throws Exception {
        lisiLogsIn();
        zhangsanLogsIn();
        Intent open = new Intent(app, ChatActivity.class);
        open.putExtra("chatid", "1002");
        open.putExtra("chattype", 0);
        open.putExtra("subject", "李四");
        return (ChatActivity) harness.start(open);
    }

    private static TaskInfo lastRow(ChatActivity chat) {
        return chat.chatAdapter.getItem(chat.chatAdapter.getCount() - 1);
    }

    private static MessagePacket fromLisi(long msgId, int kind, String text) {
        MessagePacket m = new MessagePacket(1002, msgId, kind, text, (int) (System.currentTimeMillis() / 1000), 0, 0, 0,
                0L);
        m.setReceiverId(1001);
        return m;
    }

    @Test
    public void aTextGoesToLisiAndHerAnswerShowsInTheOpenChat() throws Exception {
        final ChatActivity chat = openChatWithLisi();
        chat.inputEditText.setText("你好 [/wx]");
        chat.findViewById(R.id.send_button).performClick();
        assertTrue(harness.until(() -> !lisiGot.isEmpty()));
        Stats got = lisiGot.poll();
        assertEquals(1001, got.getUserId());
        assertEquals("你好 [/wx]", got.getContent());
        assertEquals("你好 [/wx]", lastRow(chat).getLabel());
        // the server's answer marks the row sent
        assertTrue(harness.until(() -> lastRow(chat).getOrder() == 0));

        lisi.send(fromLisi(9001L, 0, "收到"));
        assertTrue(harness.until(() -> "收到".equals(lastRow(chat).getLabel())));
        harness.step();
        ListView list = (ListView) chat.findViewById(R.id.listview);
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("收到", ((TextView) last.findViewById(R.id.tvChatContent)).getText().toString());
        TaskInfo stored = ChatStore.getInstance().getMessageById(lastRow(chat).getProgress());
        assertEquals("收到", stored.getLabel());
        assertEquals(1, stored.getDuration());
        assertEquals(9001L, stored.getCreatedTime());
    }

    @Test
    public void aFileReachesLisiAndHerPictureIsFetchedInTheOpenChat() throws Exception {
        final ChatActivity chat = openChatWithLisi();
        File plan = new File(CtxStorageUtils.ctxRootPath, "plan.txt");
        plan.getParentFile().mkdirs();
        Files.write(plan.toPath(), "周五上线".getBytes("UTF-8"));
        chat.findViewById(R.id.iv_bottom_menu_option).performClick();
        ((GridView) chat.findViewById(R.id.menu_grid_view)).performItemClick(null, 3, 3);
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(plan.getPath());
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("paths", paths));
        // uploaded, then sent with its token, which lisi downloads
        assertTrue(harness.until(() -> !lisiGot.isEmpty()));
        Stats file = lisiGot.poll();
        assertEquals(4, file.getDoneCount());
        assertEquals("plan.txt", file.getCurrentPath());
        assertEquals("周五上线", new String(download(file.getLastMessage()), "UTF-8"));

        byte[] png = png();
        MessagePacket picture = fromLisi(9002L, 1, "");
        picture.setAttachmentName("photo.png");
        picture.setAttachmentUrl(upload("photo.png", png));
        picture.setAttachmentSize(png.length);
        lisi.send(picture);
        assertTrue(harness.until(() -> "photo.png".equals(lastRow(chat).getTag())));
        final TaskInfo row = lastRow(chat);
        assertEquals(1, row.getErrorCode());
        // the row shown starts the download into the chat's picture folder
        assertTrue(harness.until(() -> !TextUtils.isEmpty(row.getFileName())));
        assertTrue(row.getFileName().startsWith(String.format(CtxStorageUtils.imagesPathFormat, "zhangsan", "1002")));
        assertArrayEquals(png, Files.readAllBytes(new File(row.getFileName()).toPath()));
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** What lisi's client does to send a file: a token for its name, size and checksum, then the bytes. */
    private static String upload(String name, byte[] data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(HTTP + "/file/token/?filemd5=lisi" + data.length
                + "&filename=" + name + "&filesize=" + data.length + "&type=2").openConnection();
        String token = new JSONObject(new String(read(c.getInputStream()), "UTF-8")).getString("token");
        c = (HttpURLConnection) new URL(HTTP + "/file/upload/?token=" + token).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Offset", "0");
        c.getOutputStream().write(data);
        assertEquals(200, c.getResponseCode());
        return token;
    }

    private static byte[] download(String token) throws Exception {
        return read(new URL(HTTP + "/file/download/?token=" + token).openStream());
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
