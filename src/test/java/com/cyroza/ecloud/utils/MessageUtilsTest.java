package com.cyroza.ecloud.utils;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class MessageUtilsTest {

    @Test
    public void attachmentTagsAreTakenOutKeyedByNameWithoutExtension() {
        HashMap<String, String> files = new HashMap<String, String>();
        assertEquals("see [#smile] here", MessageUtils.extractFiles("see [#photo.v2.jpg][#smile] here", files));
        assertEquals(1, files.size());
        assertEquals("photo.v2.jpg", files.get("photo.v2"));
        assertEquals("plain text", MessageUtils.extractFiles("plain text", files));
    }

    @Test
    public void textOfOnlyAttachmentsBecomesEmpty() {
        HashMap<String, String> files = new HashMap<String, String>();
        assertEquals("", MessageUtils.extractFiles("[#a.jpg] [#b.doc]", files));
        assertEquals("b.doc", files.get("b"));
        assertEquals("a.jpg", files.get("a"));
    }
}
