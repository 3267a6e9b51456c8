package com.cyroza.ecloud.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ModelRulesTest {

    private static SortableItem message(int row, int sendTime) {
        SortableItem item = new SortableItem();
        item.setSequence(row);
        item.setScore(sendTime);
        return item;
    }

    @Test
    public void broadcastMessagesSortNewestFirstThenByLaterRowAndReverseForDisplay() {
        SortableItem old = message(1, 100);
        SortableItem sameTimeEarlierRow = message(2, 200);
        SortableItem sameTimeLaterRow = message(3, 200);
        ArrayList<SortableItem> list = new ArrayList<SortableItem>(Arrays.asList(old, sameTimeEarlierRow, sameTimeLaterRow));

        Collections.sort(list);
        assertEquals(Arrays.asList(sameTimeLaterRow, sameTimeEarlierRow, old), list);
        // MessageController shows them through reverseOrder(): oldest first
        Collections.sort(list, Collections.reverseOrder());
        assertEquals(Arrays.asList(old, sameTimeEarlierRow, sameTimeLaterRow), list);
        assertEquals(0, message(4, 300).compareTo(message(4, 300)));
    }

    @Test
    public void bannerUrlsSplitOnCommasAndEmptyValueGivesNone() {
        DelimitedValues values = new DelimitedValues();
        assertEquals(0, values.getItems().length);
        values.setValue("");
        assertEquals(0, values.getItems().length);
        values.setValue("http://a/1.png,,http://a/2.png");
        assertArrayEquals(new String[] { "http://a/1.png", "", "http://a/2.png" }, values.getItems());
    }

    @Test
    public void loginOptionBitNEnablesModuleAndFlagN() {
        ExamItem user = new ExamItem();
        user.setLoginMode(0x180);
        assertTrue(user.isModuleEnabled(7));
        assertTrue(user.isModuleEnabled(8));
        assertFalse(user.isModuleEnabled(9));
        assertTrue(user.isFlagSet(7));
        assertFalse(user.isFlagSet(6));
    }

    @Test
    public void flightPhotosSurviveTheImagesColumnRoundTrip() {
        FileTask task = new FileTask();
        FileTask.FileItem photo = task.new FileItem();
        photo.setSrcPath("/sd/a.jpg");
        photo.setDesPath("/sd/c/a.jpg");
        photo.setName("a.jpg");
        photo.setToken("t1");
        photo.setStatus(2);
        task.getAttachments().add(photo);
        task.getAttachments().add(task.new FileItem());

        FileTask read = new FileTask();
        read.parseAttachments(task.toJsonString());
        assertEquals(2, read.getUploadedItems().size());
        FileTask.FileItem back = read.getAttachments().get(0);
        assertEquals("/sd/a.jpg", back.getSrcPath());
        assertEquals("/sd/c/a.jpg", back.getDesPath());
        assertEquals("a.jpg", back.getName());
        assertEquals("t1", back.getToken());
        assertEquals(2, back.getStatus());
        // a photo with no values written comes back with empty strings and status 0
        assertEquals("", read.getAttachments().get(1).getSrcPath());
        assertEquals(0, read.getAttachments().get(1).getStatus());
    }

    @Test
    public void malformedOrMissingImagesColumnLeavesNoPhotos() {
        FileTask task = new FileTask();
        task.parseAttachments("[{\"name\":\"a.jpg\"}]");
        assertEquals(1, task.getAttachments().size());
        task.parseAttachments("[{\"name\":");
        assertEquals(0, task.getAttachments().size());
        task.parseAttachments("[{\"name\":\"a.jpg\"}]");
        task.parseAttachments(null);
        assertEquals(0, task.getAttachments().size());
    }

    @Test
    public void chatMessageGivesTheFileHelperEntryOfItsAttachment() {
        TaskInfo message = new TaskInfo();
        message.setOwnerId(101);
        message.setChatId("2001");
        message.setTime(9001L);
        message.setSenderId(2001);
        message.setSequence(1500000000);
        message.setFileName("/CTX/files/a.doc");
        message.setTag("a.doc");
        message.setThumbnail("http://f/a.doc");
        message.setTaskId(4096);

        TaskDetail detail = message.toDetail();
        assertEquals(101, detail.getOwnerId());
        assertEquals("2001", detail.getChatId());
        assertEquals(9001L, detail.getCreatedTime());
        assertEquals(2001, detail.getRank());
        assertEquals(1500000000, detail.getSendTime());
        assertEquals("/CTX/files/a.doc", detail.getFileName());
        assertEquals("a.doc", detail.getTag());
        assertEquals("http://f/a.doc", detail.getThumbnail());
        assertEquals(4096, detail.getSortIndex());
    }
}
