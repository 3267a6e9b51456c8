package com.cyroza.ecloud.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.LoginActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.ec.activity.PlatformChatActivity;
import com.cyroza.ecloud.ec.activity.ServiceCodeActivity;
import com.cyroza.ecloud.im.activity.BroadcastListActivity;
import com.cyroza.ecloud.im.activity.ContactActivity;
import com.cyroza.ecloud.im.activity.FlyActivity;
import com.cyroza.ecloud.im.fragment.MainFragmentActivity;
import com.cyroza.ecloud.protocol.packet.ContactListPacket;
import com.cyroza.ecloud.protocol.packet.MessagePacket;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.CtxStorageUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The calls a host app makes on the facade, on a phone where a login has put the database in place. */
@RunWith(RobolectricTestRunner.class)
public class IMManagerTest {

    private final Context host = RuntimeEnvironment.getApplication();
    private IMManager im;
    private SharedPreferences prefs;

    @Before
    public void afterALogin() throws Exception {
        // the facade is a process-wide singleton; each test is a fresh process
        Field instance = IMManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        im = IMManager.getInstance();
        prefs = host.getSharedPreferences(host.getString(R.string.packagename), Context.MODE_PRIVATE);
        prefs.edit().putInt("databaseEncrypted", 1).putInt("databasecopyed", 1).commit();
    }

    /** A host whose messaging service is not there: the calls that need only what is stored. */
    private void initWithoutService() {
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(host, CommunicationService.class));
        ECloudApp.getInstance().getDataManager().setUserId(1003);
        im.initIMManager2(host, MainFragmentActivity.class, LoginActivity.class);
    }

    @Test
    public void theFacadeLogsZhangsanInAndReportsTheUnreadCountAfterLisiWrites() throws Exception {
        Harness harness = new Harness();
        try {
            Harness.Client lisi = harness.new Client("lisi", "123456");
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
            im.initIMManager2(host, MainFragmentActivity.class, LoginActivity.class);
            assertEquals(100, im.indexOfEntry("zhangsan", "123456", false));
            assertTrue(harness.until(() -> lastExtra(IMManager.LOGIN_ACTION, "code") == 0));
            assertEquals(0, im.getSizeFor(host));

            MessagePacket hello = new MessagePacket(1002, 9101L, 0, "你好", (int) (System.currentTimeMillis() / 1000),
                    0, 0, 0, 0L);
            hello.setReceiverId(1001);
            lisi.facade.send(hello);
            assertTrue(harness.until(() -> lastExtra(IMManager.UNREAD_ACTION, "unReadCount") == 1));
            assertEquals(1, im.getSizeFor(host));
        } finally {
            harness.close();
        }
    }

    @Test
    public void openingAChatWithTheMembersOfAGroupReopensThatGroup() throws Exception {
        Harness harness = new Harness();
        try {
            Harness.Client lisi = harness.new Client("lisi", "123456");
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
            im.initIMManager2(host, MainFragmentActivity.class, LoginActivity.class);
            im.indexOfEntry("zhangsan", "123456", false);
            assertTrue(harness.until(() -> lastExtra(IMManager.LOGIN_ACTION, "code") == 0
                    && OrganizationDao.getInstance().getUserByCode("wangwu") != null));
            // lisi makes a group of the three of them
            lisi.facade.send(new ContactListPacket(1002, "5003001", "三人组", (int) (System.currentTimeMillis() / 1000),
                    new int[] {1001, 1003}));
            assertTrue(harness.until(() -> ChatStore.getInstance().countChatMembers("5003001") == 3));

            assertEquals(0, im.indexOfName(new String[] {"lisi", "wangwu"}, "三人组"));
            Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("5003001", open.getStringExtra("chatid"));
            assertEquals(1, open.getIntExtra("chattype", 0));
        } finally {
            harness.close();
        }
    }

    /** An int extra of the last broadcast with the action, or -1. */
    private static int lastExtra(String action, String name) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra(name, -1);
            }
        }
        return -1;
    }

    @Test
    public void cacheSizesCountPicturesAndOtherFilesAndClearingKeepsAvatars() throws Exception {
        initWithoutService();
        im.setFlags(true, true);
        File chat = new File(CtxStorageUtils.ctxRootPath, "zhangsan/1002");
        File picture = file(new File(chat, "images/a.jpg"), 1024 * 1024);
        File voice = file(new File(chat, "voice/b.amr"), 512 * 1024);
        File avatar = file(new File(CtxStorageUtils.ctxRootPath, "album/1002"), 256 * 1024);

        assertEquals(1.0f, im.getRatio(1), 0.001f);
        assertEquals(0.5f, im.getRatio(2), 0.001f);
        assertEquals(1.5f, im.getRatio(3), 0.001f);
        im.setFlags(true, false);
        assertFalse(picture.exists());
        assertTrue(voice.exists());
        im.setFlags(true, true);
        assertFalse(voice.exists());
        assertTrue(avatar.exists());
    }

    @Test
    public void soundAndLanguageSettingsAreStored() {
        initWithoutService();
        im.compareArrays(new int[] {2, 3}, new int[] {0, 1});
        assertFalse(prefs.getBoolean("playbytang", true));
        assertTrue(prefs.getBoolean("playbyshake", false));
        im.setMode(2);
        assertEquals(1, prefs.getInt("lang_select_index", -1));
        assertEquals(1, ECloudApp.getInstance().getLangIndex());
    }

    @Test
    public void theScreenCallsOpenTheirScreensFromTheHostsApplicationContext() {
        initWithoutService();
        im.close();
        assertStarted(ContactActivity.class);
        im.refresh();
        assertStarted(FlyActivity.class);
        im.sync();
        assertStarted(BroadcastListActivity.class);
        im.resume();
        assertStarted(ServiceCodeActivity.class);
        im.stop();
        assertStarted(PlatformChatActivity.class);
    }

    private static void assertStarted(Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getComponent().getClassName());
    }

    private static File file(File f, int size) throws Exception {
        f.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            out.setLength(size);
        }
        return f;
    }
}
