package com.cyroza.ecloud.im.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.LoginActivityTest;
import com.cyroza.ecloud.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Drawn for real, so a class of its own: a sandbox per graphics mode, and the stand-in ports are one JVM's. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationSearchMaskTest {

    private final Harness harness = new Harness();

    @After
    public void close() {
        harness.close();
    }

    @Test
    public void clearingTheMessagesSearchDimsTheListWithATranslucentMask() {
        Activity main = LoginActivityTest.mainScreen(harness);
        ((EditText) main.findViewById(R.id.et_search)).setText("li");
        main.findViewById(R.id.iv_clear_input).performClick();
        View mask = main.findViewById(R.id.ivSearchMask);
        assertTrue(harness.until(() -> mask.getVisibility() == View.VISIBLE && mask.getWidth() > 0));
        Bitmap drawn = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        mask.draw(new Canvas(drawn));
        // black, and the list shows through everywhere, corners included
        for (int pixel : new int[] {drawn.getPixel(0, 0), drawn.getPixel(mask.getWidth() / 2, mask.getHeight() / 2)}) {
            assertEquals(0, pixel & 0xffffff);
            assertTrue(Color.alpha(pixel) > 0 && Color.alpha(pixel) <= 0x80);
        }
    }
}
