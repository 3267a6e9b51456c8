package com.cyroza.ecloud.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyroza.ecloud.model.SortableItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BroadcastDaoTest {

    @Test
    public void sentBroadcastCountsItsRepliesUntilRead() {
        BroadcastDao dao = BroadcastDao.getInstance();
        SortableItem item = new SortableItem();
        item.setName("401,402");
        item.setAvatarUrl("4555");
        item.setPhone("meeting at ten");
        item.setRank(40);
        item.setTotal(2);
        item.setScore(1500000000);
        item.setTime("");
        item.setLastMessage("");
        item.setIconUrl("");
        item.setSubtitle("");
        assertTrue(dao.insertContent(item) > 0);
        assertTrue(dao.hasBroadcast(4555L));

        dao.upsertReply(4555L, 401, 1500000010);
        dao.upsertReply(4555L, 401, 1500000020);
        dao.upsertReply(4555L, 402, 1500000030);
        assertEquals(2, dao.countReplies(4555L));
        assertEquals(3, dao.getNewCountByBroadcast(4555L));
        assertEquals(3, dao.getTotalNewCount(40));
        assertEquals(3, dao.getNewCountByChat("401,402"));

        dao.markReplyAsRead(4555L, 401);
        assertEquals(1, dao.getTotalNewCount(40));
        dao.markChatAsRead("401,402");
        assertEquals(0, dao.getNewCountByBroadcast(4555L));
    }
}
