/*
 * Tracks page loads for NewsViewActivity: it records the URL when a load starts, so NewsJsBridge
 * checks the current page, and it hides the loading bar when the load finishes.
 */
package com.cyroza.ecloud.ec.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class NewsWebViewClient extends WebViewClient {

    final NewsViewActivity activity;

    NewsWebViewClient(NewsViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.pageUrl = url;
    }

    // webView加载url完成时候会回调此方法
    @Override
    public void onPageFinished(WebView view, String url) {
        activity.loadingBar.setVisibility(View.GONE);
    }
}
