package com.cyroza.ecloud.utils;

import static org.junit.Assert.assertEquals;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.im.activity.ContactTreeNode;
import com.cyroza.ecloud.model.ChatSetting;
import com.cyroza.ecloud.model.RangeModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactSorterTest {

    private static void online(int userId, int deviceType, int status) {
        RangeModel model = new RangeModel();
        model.setStart(deviceType);
        model.setEnd(status);
        ECloudApp.getInstance().putStatus(userId, model);
    }

    private static ContactTreeNode user(int id) {
        return new ContactTreeNode(id, "u" + id, 1, 0, null);
    }

    @Test
    public void onlineUsersFirstThenLevelTwoThenOfflineThenOtherNodesEachKeepingItsOrder() {
        ContactTreeNode offline = user(1);
        ContactTreeNode levelTwo = user(2);
        ContactTreeNode first = user(3);
        ContactTreeNode dept = new ContactTreeNode(4, "dept", 0, 0, null);
        ContactTreeNode second = user(5);
        online(2, 2, 1);
        online(3, 1, 2);
        online(5, 1, 1);
        ArrayList<ContactTreeNode> nodes = new ArrayList<ContactTreeNode>(Arrays.asList(offline, levelTwo, first, dept, second));

        ContactSorter.sortWithPriority(nodes);
        assertEquals(Arrays.asList(first, second, levelTwo, offline, dept), nodes);
        assertEquals(2, first.getState());
        assertEquals(0, offline.getState());
    }

    @Test
    public void recentChatsMoveToTopInMessageListOrder() {
        ContactTreeNode a = user(1);
        ContactTreeNode b = user(2);
        ContactTreeNode c = user(3);
        for (int id : new int[] { 3, 1 }) {
            ChatSetting recent = new ChatSetting();
            recent.setStatus(id);
            ECloudApp.getInstance().messageList.add(recent);
        }
        ArrayList<ContactTreeNode> nodes = new ArrayList<ContactTreeNode>(Arrays.asList(a, b, c));

        ContactSorter.moveRecentToTop(nodes);
        assertEquals(Arrays.asList(c, a, b), nodes);
    }
}
