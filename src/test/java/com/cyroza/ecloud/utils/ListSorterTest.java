package com.cyroza.ecloud.utils;

import static org.junit.Assert.assertEquals;

import com.cyroza.ecloud.im.activity.FileTreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class ListSorterTest {

    @Test
    public void unreadChatsComeFirstThenReadOnesEachByNameThenOtherNodes() {
        FileTreeNode dept = new FileTreeNode(9, "dept", 0, 0, null);
        FileTreeNode readB = new FileTreeNode(1, "b", 1, 0, null);
        FileTreeNode unreadZ = new FileTreeNode(2, "z", 1, 0, null);
        FileTreeNode readA = new FileTreeNode(3, "a", 1, 0, null);
        FileTreeNode unreadM = new FileTreeNode(4, "m", 1, 0, null);
        ArrayList<FileTreeNode> data = new ArrayList<FileTreeNode>(Arrays.asList(dept, readB, unreadZ, readA, unreadM));
        HashMap<Integer, Integer> unread = new HashMap<Integer, Integer>();
        unread.put(2, 3);
        unread.put(4, 1);
        unread.put(1, 0);

        ListSorter.sortChatItems(data, unread);
        assertEquals(Arrays.asList(unreadM, unreadZ, readA, readB, dept), data);
    }
}
