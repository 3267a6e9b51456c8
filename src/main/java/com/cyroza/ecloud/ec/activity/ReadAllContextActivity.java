/*
 * Opens a page in a WebView with JavaScript turned on. The "title" extra becomes the title bar
 * text, and the "url" extra is loaded with a ReadAllWebViewClient that receives this activity.
 * onCreate runs title bar, views, then page, because loadPage uses the WebView that initViews
 * looks up.
 */
package com.cyroza.ecloud.ec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;

/**
 * 阅读全文
 * 
 */
public class ReadAllContextActivity extends BaseActivity {

	private static final String TAG = "NewsViewActivity";
	private WebView webView;
	ProgressBar loadingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_all_context);
		initTitleBar();
		initViews();
		loadPage();
	}

	private void initViews() {
		loadingBar = (ProgressBar) findViewById(R.id.news_loading_bar);
		webView = (WebView) findViewById(R.id.wvNews);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		showBackButton();
	}

	private void loadPage() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		setTitleText(title);
		String url = intent.getStringExtra("url");
		// The client is set before loadUrl so it handles that first load too.
		webView.setWebViewClient(new ReadAllWebViewClient(this));
		webView.loadUrl(url);
	}

	@Override
	protected String getPageName() {
		return TAG;
	}
}
