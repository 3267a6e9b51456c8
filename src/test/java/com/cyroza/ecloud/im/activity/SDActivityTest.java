package com.cyroza.ecloud.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.Stats;
import com.cyroza.ecloud.protocol.packet.MessagePacket;
import com.cyroza.ecloud.store.ChatStore;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SDActivityTest {

    private final Harness harness = new Harness();

    @After
    public void close() {
        harness.close();
    }

    /** The list row that shows the name. */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Harness.find(list.getChildAt(i), name) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** The SD browser opened on the folder docs, which holds plan.txt. */
    private ListView openDocs(File plan) throws Exception {
        plan.getParentFile().mkdirs();
        Files.write(plan.toPath(), "周五上线".getBytes("UTF-8"));
        SDActivity sd = (SDActivity) harness.start(new Intent(RuntimeEnvironment.getApplication(), SDActivity.class));
        harness.step();
        ListView list = (ListView) sd.findViewById(R.id.sd_listview);
        row(list, "docs").performClick();
        harness.step();
        return list;
    }

    @Test
    public void aFileChosenInTheBrowserIsForwardedIntoTheChatWithLisi() throws Exception {
        Harness.Client lisi = harness.new Client("lisi", "123456");
        harness.logIn("zhangsan", "123456");
        MessagePacket ask = new MessagePacket(1002, 9201L, 0, "方案发我", (int) (System.currentTimeMillis() / 1000), 0, 0,
                0, 0L);
        ask.setReceiverId(1001);
        lisi.facade.send(ask);
        assertTrue(harness.until(() -> ChatStore.getInstance().existsChat("1002", 1001)));

        File plan = new File(Environment.getExternalStorageDirectory(), "docs/plan.txt");
        ListView list = openDocs(plan);
        row(list, "plan.txt").performClick();
        Intent viewer = shadowOf(harness.current()).getNextStartedActivity();
        assertEquals(Uri.fromFile(plan), viewer.getData());
        assertEquals("text/plain", viewer.getType());

        row(list, "plan.txt").findViewById(R.id.item_forward).performClick();
        harness.step();
        harness.step();
        // the recent chats: the one with lisi
        ListView chats = (ListView) harness.current().findViewById(R.id.forward_list_view);
        assertEquals(1, chats.getCount());
        chats.performItemClick(chats.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Stats got = (Stats) lisi.await("saveStats")[1];
        assertEquals(1001, got.getUserId());
        assertEquals(4, got.getDoneCount());
        assertEquals("plan.txt", got.getCurrentPath());
        InputStream in = new URL("http://127.0.0.1:" + Harness.server().getHttpPort() + "/file/download/?token="
                + got.getLastMessage()).openStream();
        assertEquals("周五上线", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        in.close();
        // what went out is a copy: once its upload is over the user's file is still in the folder
        ChatActivity chat = (ChatActivity) harness.current();
        final String sent = chat.chatAdapter.getItem(chat.chatAdapter.getCount() - 1).getFileName();
        assertTrue(harness.until(() -> new File(sent + "tmp").exists()));
        assertEquals("周五上线", new String(Files.readAllBytes(plan.toPath()), "UTF-8"));
    }

    @Test
    public void checkedFilesAreForwardedAsOneBatch() throws Exception {
        File plan = new File(Environment.getExternalStorageDirectory(), "docs/plan.txt");
        ListView list = openDocs(plan);
        ((SDActivity) harness.current()).rightButton.performClick();
        harness.step();
        row(list, "plan.txt").performClick();
        harness.current().findViewById(R.id.sd_forward).performClick();
        Intent forward = shadowOf(harness.current()).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<HashMap<String, Object>> batch = (ArrayList<HashMap<String, Object>>) forward
                .getSerializableExtra("batch_forward");
        assertEquals(1, batch.size());
        assertEquals(plan.getAbsolutePath(), batch.get(0).get("value"));
    }
}
