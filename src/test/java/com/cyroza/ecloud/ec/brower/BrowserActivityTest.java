package com.cyroza.ecloud.ec.brower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void opensTheUrlWithTheLoginCookiesAndBackWithoutHistoryLeaves() {
        String url = "http://127.0.0.1/portal";
        ECloudApp.getInstance().loginPrefs.edit().putString("userId", "7").putString("signature", "s1").commit();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent().putExtra("url", url).putExtra("titlename", "OA")).setup().get();

        assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.browser)).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(url);
        assertTrue(cookies, cookies.contains("userId=7") && cookies.contains("signature=s1"));
        assertEquals("OA", ((TextView) browser.findViewById(R.id.browser_single_title)).getText().toString());

        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(browser.isFinishing());
    }
}
