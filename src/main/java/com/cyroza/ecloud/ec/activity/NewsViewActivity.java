/*
 * Shows a web page in a WebView with JavaScript turned on. onCreate sets the layout, title bar and
 * views, then loadNews reads the "pid" and "url" extras, titles the page with the platform name
 * that PlatformDao gives for that pid, and loads the URL. A NewsWebViewClient and a NewsJsBridge
 * registered under the name "Ecloud" both receive this activity. pageUrl holds the URL that was
 * loaded, and isPlatformPage checks a URL's host against the master_domain string resource.
 */
package com.cyroza.ecloud.ec.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.store.PlatformDao;

/**
 * 新闻阅读页面
 *
 */
public class NewsViewActivity extends BaseActivity {

    public static final String TAG = "NewsViewActivity";
    private WebView webView;
    String title;
    ProgressBar loadingBar;
    private PlatformDao dataStore;
    /** 当前显示的页面，JS接口只对本平台的页面开放 */
    volatile String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_news_view);
        initTitleBar();
        initViews();
        loadNews();
    }

    private void initViews() {
        loadingBar = (ProgressBar) findViewById(R.id.news_loading_bar);
        webView = (WebView) findViewById(R.id.wvNews);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        showBackButton();
        dataStore = PlatformDao.getInstance();
    }

    private void loadNews() {
        Intent intent = getIntent();
        // A missing "pid" extra gives 0, which is still passed to getPlatformName.
        int pid = intent.getIntExtra("pid", 0);
        title = dataStore.getPlatformName(pid);
        setTitleText(title);
        String url = intent.getStringExtra("url");
        // Set before loadUrl, so the client and bridge can read the starting URL once loading
        // begins.
        pageUrl = url;
        webView.setWebViewClient(new NewsWebViewClient(this));
        webView.loadUrl(url);
        // 与JS交互
        webView.addJavascriptInterface(new NewsJsBridge(this), "Ecloud");
    }

    /** 是否本平台（服务器域名下）的页面 */
    boolean isPlatformPage(String url) {
        // The host match ignores case, so "Example.COM" equals "example.com". A null URL returns
        // false before Uri.parse is reached.
        return url != null && getString(R.string.master_domain).equalsIgnoreCase(Uri.parse(url).getHost());
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
