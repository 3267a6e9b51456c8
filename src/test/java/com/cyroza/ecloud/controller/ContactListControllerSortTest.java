package com.cyroza.ecloud.controller;

import static org.junit.Assert.assertEquals;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.im.activity.ChatTarget;
import com.cyroza.ecloud.model.RangeModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactListControllerSortTest {

    @Test
    public void onlineContactsFirstEachGroupByChatIdAndUntitledDropped() {
        RangeModel online = new RangeModel();
        online.setEnd(1);
        ECloudApp.getInstance().putStatus(102, online);
        ECloudApp.getInstance().putStatus(104, online);
        ChatTarget offlineB = new ChatTarget("101", "b", 2);
        ChatTarget onlineZ = new ChatTarget("102", "z", 2);
        ChatTarget offlineA = new ChatTarget("103", "a", 2);
        ChatTarget onlineM = new ChatTarget("104", "m", 2);
        ChatTarget untitled = new ChatTarget("", "c", 2);
        ArrayList<ChatTarget> targets = new ArrayList<ChatTarget>(Arrays.asList(offlineB, onlineZ, untitled, offlineA, onlineM));

        ContactListController.sortContacts(targets);
        assertEquals(Arrays.asList(onlineM, onlineZ, offlineA, offlineB), targets);
    }
}
