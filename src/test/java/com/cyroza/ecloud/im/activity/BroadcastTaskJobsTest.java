package com.cyroza.ecloud.im.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.protocol.packet.MessagePacket;
import com.cyroza.ecloud.store.BroadcastDao;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.CtxStorageUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * 一呼万应 tasks end to end: zhangsan (1001) on the app sends to 研发部, whose other member lisi
 * (1002) is on a second client, through the stand-in IM and file servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN") // the seed's names and the menu's titles are Chinese
public class BroadcastTaskJobsTest {
    private final Harness harness = new Harness();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        harness.close();
    }

    /** Taps the picker row that shows the name, or its check box. */
    private static void tap(ContactSelectActivity picker, String name, boolean check) {
        ListView list = (ListView) picker.findViewById(R.id.lvContactView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tv_user_name)).getText().toString())) {
                if (check) {
                    row.findViewById(R.id.chk).performClick();
                } else {
                    list.performItemClick(row, i, i);
                }
                return;
            }
        }
        throw new AssertionError("not listed: " + name);
    }

    /** The view of the list row that shows the item at a position, once laid out. */
    private View row(final ListView list, final int position) {
        assertTrue(harness.until(() -> list.getChildCount() > position - list.getFirstVisiblePosition()));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** zhangsan logs in and starts a new task; "new" picks the receivers: the whole of 研发部. */
    private BroadcastChatActivity newTaskToRnD() throws Exception {
        harness.logIn("zhangsan", "123456");
        assertTrue(harness.until(() -> "小云助手".equals(OrganizationDao.getInstance().getUserDisplayName(494751))));
        BroadcastListActivity tasks = (BroadcastListActivity) harness.start(new Intent(app, BroadcastListActivity.class));
        tasks.findViewById(R.id.new_broadcast_btn).performClick();
        assertTrue(harness.until(() -> harness.current() instanceof ContactSelectActivity));
        ContactSelectActivity picker = (ContactSelectActivity) harness.current();
        tap(picker, "云海科技", false);
        tap(picker, "研发部", true);
        picker.findViewById(R.id.btn_ok).performClick();
        shadowOf(tasks).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(harness.until(() -> harness.current() instanceof BroadcastChatActivity));
        BroadcastChatActivity chat = (BroadcastChatActivity) harness.current();
        harness.step();
        return chat;
    }

    @Test
    public void aTaskToADepartmentReachesItsMemberWhoseReplyIsCountedUntilOpened() throws Exception {
        Harness.Client lisi = harness.new Client("lisi", "123456");
        final BroadcastChatActivity chat = newTaskToRnD();

        chat.inputEdit.setText("明早九点开会");
        chat.findViewById(R.id.send_button).performClick();
        Object[] text = lisi.await("insertMessageRecord");
        assertEquals(1001, text[1]);
        assertEquals("明早九点开会", text[5]);
        assertEquals(1, text[8]); // a task
        final long task = (Long) text[9];
        assertEquals(Long.valueOf(chat.messages.get(0).getAvatarUrl()).longValue(), task);

        // a picture from the gallery is uploaded, then sent with its link
        File photo = new File(CtxStorageUtils.ctxRootPath, "photo.png");
        photo.getParentFile().mkdirs();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        Files.write(photo.toPath(), png.toByteArray());
        chat.findViewById(R.id.iv_bottom_menu_option).performClick();
        ((GridView) chat.findViewById(R.id.menu_grid_view)).performItemClick(null, 0, 0);
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(photo.getPath());
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("paths", paths));
        Object[] picture = lisi.await("insertMessageRecord");
        assertEquals(1, picture[7]);
        assertEquals("photo.png", picture[11]);
        assertArrayEquals(png.toByteArray(), Harness.download(String.valueOf(picture[12])));

        // lisi answers the task: a chat to zhangsan that refers to it
        MessagePacket reply = new MessagePacket(1002, 9301L, 0, "收到", (int) (System.currentTimeMillis() / 1000), 0, 0, 0, task);
        reply.setReceiverId(1001);
        lisi.facade.send(reply);
        final ListView list = (ListView) chat.findViewById(R.id.broadcast_chat_lv);
        assertTrue(harness.until(() -> "1".equals(((TextView) row(list, 0).findViewById(R.id.tvreplycount)).getText().toString())));

        // the task's receivers: lisi first with one new reply, which clears when opened
        row(list, 0).findViewById(R.id.reciver_div).performClick();
        assertTrue(harness.until(() -> harness.current() instanceof BroadcastReplyActivity));
        final BroadcastReplyActivity replies = (BroadcastReplyActivity) harness.current();
        assertTrue(harness.until(() -> replies.memberList.size() > 0));
        assertEquals(1002, replies.memberList.get(0).getDuration());
        assertEquals(1, replies.memberList.get(0).getSequence());
        ((GridView) replies.findViewById(R.id.user_grid_view)).performItemClick(null, 0, 0);
        assertEquals(0, replies.memberList.get(0).getSequence());
        assertEquals(0, BroadcastDao.getInstance().getNewCountByBroadcast(task));
        assertTrue(harness.until(() -> harness.current() instanceof ChatActivity));
        assertEquals("1002", harness.current().getIntent().getStringExtra("chatid"));
    }

    @Test
    public void releasingTheTalkBarAfterAFullCardRefusedTheRecordingLeavesTheTaskOpen() throws Exception {
        final BroadcastChatActivity chat = newTaskToRnD();

        // under 2 MB free (100 blocks of 4 KB): the press is refused, the release must not crash
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100, 100);
        chat.findViewById(R.id.iv_chat_type).performClick();
        View talk = chat.findViewById(R.id.chat_talk_layout);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("SD卡空间不足", ShadowToast.getTextOfLatestToast());
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        harness.step();
        assertTrue(harness.current() == chat);
        assertEquals(0, chat.messages.size());
    }
}
