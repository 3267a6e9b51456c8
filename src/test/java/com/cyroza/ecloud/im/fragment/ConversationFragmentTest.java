package com.cyroza.ecloud.im.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.LoginActivityTest;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.ec.activity.PlatformChatListActivity;
import com.cyroza.ecloud.im.activity.ChatActivity;
import com.cyroza.ecloud.im.activity.YhwyChatActivity;
import com.cyroza.ecloud.protocol.packet.ContactListPacket;
import com.cyroza.ecloud.protocol.packet.FileTransferPacket;
import com.cyroza.ecloud.store.PlatformDao;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Messages tab: zhangsan (1001) logged in on the login screen, lisi (1002) and wangwu (1003)
 * on second clients, each row tapped as a finger does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN") // the seed's names are Chinese
public class ConversationFragmentTest {

    private final Harness harness = new Harness();
    private Activity main;
    private ListView chats;

    @After
    public void close() {
        harness.close();
    }

    private void messagesTab() {
        main = LoginActivityTest.mainScreen(harness);
        main.findViewById(R.id.im_chat_tab).performClick();
        chats = (ListView) main.findViewById(R.id.lv_conversation);
    }

    /** Taps the row that shows the text once it is listed; returns the screen it opened. */
    private Activity open(String text) {
        final Activity before = harness.current();
        assertTrue(harness.until(() -> Harness.tap(chats, text)));
        assertTrue(harness.until(() -> harness.current() != before));
        return harness.current();
    }

    /** The visibility of the unread count on the row that shows the text. */
    private int unread(String text) {
        for (int i = 0; i < chats.getChildCount(); i++) {
            if (Harness.find(chats.getChildAt(i), text) != null) {
                return chats.getChildAt(i).findViewById(R.id.contact_unread_tv).getVisibility();
            }
        }
        return -1;
    }

    @Test
    public void lisisRowOpensHerChatAndReadingItClearsTheBadges() {
        messagesTab();
        Harness.server().sendText(1002, 1001, "明天开会");
        final TextView badge = (TextView) main.findViewById(R.id.tvUnReadNum);
        assertTrue(harness.until(() -> unread("明天开会") == View.VISIBLE && badge.getVisibility() == View.VISIBLE));
        // the store outlives a test: the tab counts one less after reading, none if lisi's was the last
        final String after = String.valueOf(Integer.parseInt(badge.getText().toString()) - 1);

        final Activity chat = open("明天开会");
        assertTrue(chat instanceof ChatActivity);
        assertEquals("1002", chat.getIntent().getStringExtra("chatid"));
        assertTrue(harness.until(() -> Harness.find(chat.findViewById(R.id.listview), "明天开会") != null));
        assertTrue(harness.until(() -> unread("明天开会") == View.GONE));
        assertTrue(harness.until(() -> badge.getVisibility() == View.GONE ? after.equals("0") : after.equals(badge.getText().toString())));
    }

    @Test
    public void aGroupOfThreeIsListedAndOpensItsGroupChat() throws Exception {
        Harness.Client lisi = harness.new Client("lisi", "123456");
        messagesTab();
        lisi.facade.send(new ContactListPacket(1002, "5002001", "项目组", (int) (System.currentTimeMillis() / 1000),
                new int[] { 1001, 1003 }));
        Activity chat = open("项目组");
        assertTrue(chat instanceof ChatActivity);
        assertEquals("5002001", chat.getIntent().getStringExtra("chatid"));
        assertEquals(1, chat.getIntent().getIntExtra("chattype", 0));
        assertEquals("项目组", chat.getIntent().getStringExtra("subject"));
    }

    @Test
    public void aTaskFromLisiOpensItsChatTitledWithHerName() throws Exception {
        Harness.Client lisi = harness.new Client("lisi", "123456");
        messagesTab();
        lisi.facade.send(new FileTransferPacket(0, new JSONArray("[{\"id\":1001,\"type\":0}]"), 1, 9402L,
                (int) (System.currentTimeMillis() / 1000), 0, 1, 9401L, "周五交周报"));
        Activity task = open("周五交周报");
        assertTrue(task instanceof YhwyChatActivity);
        assertEquals("李四", ((TextView) task.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void aPushedServiceMessageIsListedAtOnceAndOpensTheServiceAccounts() {
        messagesTab();
        assertTrue(harness.until(() -> !TextUtils.isEmpty(PlatformDao.getInstance().getMenuCode("2001"))));
        assertTrue(Harness.server().pushPlatformMessage(1001, 2001, "text", "明天停电"));
        assertTrue(open("公司通知:明天停电") instanceof PlatformChatListActivity);
    }
}
