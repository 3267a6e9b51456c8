package com.cyroza.ecloud.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyroza.ecloud.model.TaskInfo;

import java.util.ArrayList;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatStoreTest {

    /** A message received in a chat, as the service stores it. */
    public static TaskInfo received(String chatId, int owner, long msgId, int time, String text) {
        TaskInfo info = new TaskInfo();
        info.setLocalPath(chatId);
        info.setType(owner);
        info.setChunkSize(Integer.parseInt(chatId));
        info.setCreatedTime(msgId);
        info.setCount(time);
        info.setLabel(text);
        info.setDuration(1);
        info.setSortIndex(0);
        return info;
    }

    @Test
    public void receivedMessageIsReadBackInItsChatAndCountedUnreadUntilRead() {
        ChatStore store = ChatStore.getInstance();
        store.saveMessages(0, received("2001", 101, 9001L, 1500000000, "hello"), true);
        store.saveMessages(0, received("2001", 101, 9002L, 1500000100, "again"), true);

        ArrayList<TaskInfo> list = new ArrayList<TaskInfo>();
        store.loadLatestMessages("2001", 101, list, 20, new HashSet<Integer>());
        assertEquals(2, list.size());
        assertEquals("hello", list.get(0).getLabel());
        assertEquals(2001, list.get(0).getChunkSize());
        assertEquals(9002L, list.get(1).getCreatedTime());
        // the second message is within three minutes of the first, so it gets no time label
        assertEquals("", list.get(1).getMimeType());
        assertEquals(2, store.getChatNewCount("2001", 101));
        assertEquals(2, store.getUnreadCount("101"));

        store.markChatRead("2001", 101);
        assertEquals(0, store.getChatNewCount("2001", 101));
        assertEquals(0, store.getUnreadCount("101"));
    }

    @Test
    public void aMessageAlreadyStoredIsNotStoredOrCountedTwice() {
        ChatStore store = ChatStore.getInstance();
        store.saveMessages(0, received("2002", 102, 9101L, 1500000000, "once"), true);
        TaskInfo again = received("2002", 102, 9101L, 1500000000, "once");
        assertNull(store.saveMessages(0, again, true));
        assertEquals(-1, again.getProgress());
        assertEquals(1, store.getChatNewCount("2002", 102));
        assertEquals(1, store.countMessages("2002", 102, ""));
    }

    @Test
    public void tipMessagesGetTheirOwnIdsAndOwnSentMessagesStayRead() {
        ChatStore store = ChatStore.getInstance();
        int first = store.insertTipMessage("2003", "tip one", 103, 1500000000);
        int second = store.insertTipMessage("2003", "tip two", 103, 1500000001);
        assertEquals(first + 1, second);
        assertEquals(100, store.getMessageById(second).getErrorCode());
        assertEquals(2, store.countMessages("2003", 103, "tip"));
        TaskInfo own = received("2003", 103, 9201L, 1500000002, "mine");
        own.setSortIndex(1);
        store.saveMessages(0, own, false);
        assertEquals(0, store.getChatNewCount("2003", 103));
    }
}
