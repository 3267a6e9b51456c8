package com.cyroza.ecloud.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyroza.ecloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @Test
    public void defaultAvatarIsFileIconForTheFileHelperElseBySex() {
        assertEquals(R.drawable.file_icon, ImageUtils.getAvatarDrawable(490000, 0));
        assertEquals(R.drawable.lady, ImageUtils.getAvatarDrawable(101, 0));
        assertEquals(R.drawable.man, ImageUtils.getAvatarDrawable(101, 1));
    }

    @Test
    public void fileIconFollowsTheFileEndingArrays() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.drawable.chat_files_image, ImageUtils.getFileIconRes("a.JPG", context));
        assertEquals(R.drawable.chat_files_html, ImageUtils.getFileIconRes("a.html", context));
        assertEquals(R.drawable.chat_files_zip, ImageUtils.getFileIconRes("a.apk", context));
        assertEquals(R.drawable.chat_files_music, ImageUtils.getFileIconRes("a.amr", context));
        assertEquals(R.drawable.chat_files_video, ImageUtils.getFileIconRes("a.mp4", context));
        assertEquals(R.drawable.chat_files_txt, ImageUtils.getFileIconRes("a.c", context));
        assertEquals(R.drawable.chat_files_pdf, ImageUtils.getFileIconRes("a.pdf", context));
        assertEquals(R.drawable.chat_files_word, ImageUtils.getFileIconRes("a.docx", context));
        assertEquals(R.drawable.chat_files_excel, ImageUtils.getFileIconRes("a.xls", context));
        assertEquals(R.drawable.chat_files_ppt, ImageUtils.getFileIconRes("a.pptx", context));
        assertEquals(R.drawable.chat_files_unkno, ImageUtils.getFileIconRes("a.xyz", context));
    }
}
