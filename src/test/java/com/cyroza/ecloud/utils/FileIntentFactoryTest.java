package com.cyroza.ecloud.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileIntentFactoryTest {

    private final File file = new File("/sdcard/CTX/a.bin");

    @Test
    public void eachFileKindOpensWithItsMimeType() {
        assertEquals("image/*", FileIntentFactory.getImageFileIntent(file).getType());
        assertEquals("text/html", FileIntentFactory.getHtmlFileIntent(file).getType());
        assertEquals("application/vnd.android.package-archive", FileIntentFactory.getApkFileIntent(file).getType());
        assertEquals("audio/*", FileIntentFactory.getAudioFileIntent(file).getType());
        assertEquals("video/*", FileIntentFactory.getVideoFileIntent(file).getType());
        assertEquals("text/plain", FileIntentFactory.getTextFileIntent(file).getType());
        assertEquals("application/pdf", FileIntentFactory.getPdfFileIntent(file).getType());
        assertEquals("application/msword", FileIntentFactory.getWordFileIntent(file).getType());
        assertEquals("application/vnd.ms-excel", FileIntentFactory.getExcelFileIntent(file).getType());
        assertEquals("application/vnd.ms-powerpoint", FileIntentFactory.getPptFileIntent(file).getType());
    }

    @Test
    public void viewIntentPointsAtTheFileAndMediaPlaysOnceFromTheTop() {
        Intent pdf = FileIntentFactory.getPdfFileIntent(file);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals(Uri.fromFile(file), pdf.getData());
        assertTrue(pdf.hasCategory(Intent.CATEGORY_DEFAULT));
        assertTrue((pdf.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(pdf.hasExtra("oneshot"));

        Intent video = FileIntentFactory.getVideoFileIntent(file);
        assertEquals(Uri.fromFile(file), video.getData());
        assertTrue((video.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(0, video.getIntExtra("oneshot", -1));
        assertEquals(0, video.getIntExtra("configchange", -1));
    }
}
