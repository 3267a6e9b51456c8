/*
 * Hides the activity's loading bar once the web view reports that a page has finished; no other
 * page event is handled.
 */
package com.cyroza.ecloud.ec.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ReadAllWebViewClient extends WebViewClient {

    final ReadAllContextActivity activity;

    ReadAllWebViewClient(ReadAllContextActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.loadingBar.setVisibility(View.GONE);
    }
}
