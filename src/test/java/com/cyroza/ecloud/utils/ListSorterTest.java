package com.cyroza.ecloud.utils;

import static org.junit.Assert.assertEquals;

import com.cyroza.ecloud.im.activity.ContactTreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class ListSorterTest {

    @Test
    public void unreadChatsComeFirstThenReadOnesEachByNameThenOtherNodes() {
        ContactTreeNode dept = new ContactTreeNode(9, "dept", 0, 0, null);
        ContactTreeNode readB = new ContactTreeNode(1, "b", 1, 0, null);
        ContactTreeNode unreadZ = new ContactTreeNode(2, "z", 1, 0, null);
        ContactTreeNode readA = new ContactTreeNode(3, "a", 1, 0, null);
        ContactTreeNode unreadM = new ContactTreeNode(4, "m", 1, 0, null);
        ArrayList<ContactTreeNode> data = new ArrayList<ContactTreeNode>(Arrays.asList(dept, readB, unreadZ, readA, unreadM));
        HashMap<Integer, Integer> unread = new HashMap<Integer, Integer>();
        unread.put(2, 3);
        unread.put(4, 1);
        unread.put(1, 0);

        ListSorter.sortChatItems(data, unread);
        assertEquals(Arrays.asList(unreadM, unreadZ, readA, readB, dept), data);
    }
}
