package com.cyroza.ecloud.ec.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class NewsWebViewClient extends WebViewClient {

    final NewsViewActivity activity;

    NewsWebViewClient(NewsViewActivity activity) {
        this.activity = activity;
    }

    // webView加载url完成时候会回调此方法
    @Override
    public void onPageFinished(WebView view, String url) {
        activity.loadingBar.setVisibility(View.GONE);
    }
}
