package com.cyroza.ecloud.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.LoginActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.data.ChatContract;
import com.cyroza.ecloud.im.fragment.MainFragmentActivity;
import com.cyroza.ecloud.model.TaskInfo;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.store.ChatStore;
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

/** The calls a host app makes on the facade, after a login has put the database in place. */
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
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(host, CommunicationService.class));
        prefs = host.getSharedPreferences(host.getString(R.string.packagename), Context.MODE_PRIVATE);
        prefs.edit().putInt("databaseEncrypted", 1).putInt("logintimes", 1).commit();
        ECloudApp.getInstance().getDataManager().setUserId(1003);
        im.initIMManager2(host, MainFragmentActivity.class, LoginActivity.class);
    }

    @Test
    public void theUnreadCountIsReadAndAnnouncedWhenAMessageArrives() {
        assertEquals(0, im.getSizeFor(host));
        // a message from 李四 (1002), stored and announced as the service does
        TaskInfo message = new TaskInfo();
        message.setLocalPath("1002");
        message.setType(1003);
        message.setChunkSize(1002);
        message.setLabel("你好");
        message.setCount((int) (System.currentTimeMillis() / 1000));
        message.setCreatedTime(7001);
        ChatStore.getInstance().saveMessages(0, message, true);
        host.getContentResolver().notifyChange(ChatContract.contentUri, null);
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent unread = sent.get(sent.size() - 1);
        assertEquals(IMManager.UNREAD_ACTION, unread.getAction());
        assertEquals(1, unread.getIntExtra("unReadCount", -1));
        assertEquals(1, im.getSizeFor(host));
    }

    @Test
    public void cacheSizesCountPicturesAndOtherFilesAndClearingKeepsAvatars() throws Exception {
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
        im.compareArrays(new int[] {2, 3}, new int[] {0, 1});
        assertFalse(prefs.getBoolean("playbytang", true));
        assertTrue(prefs.getBoolean("playbyshake", false));
        im.setMode(2);
        assertEquals(1, prefs.getInt("lang_select_index", -1));
        assertEquals(1, ECloudApp.getInstance().getLangIndex());
    }

    private static File file(File f, int size) throws Exception {
        f.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            out.setLength(size);
        }
        return f;
    }
}
