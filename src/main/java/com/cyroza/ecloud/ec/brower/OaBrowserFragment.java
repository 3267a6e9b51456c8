package com.cyroza.ecloud.ec.brower;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyroza.ecloud.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The OA browser page: its own title bar (back button, a single title or a title with a second
 * line taken from the page's secondtitle tag), a progress bar and the WebView. The host sets the
 * URL, title and cookies, then calls loadPage.
 */
public class OaBrowserFragment extends Fragment {

    /**
     * Told when a page has finished loading.
     */
    public interface PageListener {
        void onPageFinished(WebView webView, String url);
    }

    /**
     * Cookies as one "name=value;name=value" string and as a name to value map. Pairs are split
     * on ';' and trimmed; a pair without '=' maps to "".
     */
    public static class CookieParams {
        private String cookie;
        private HashMap<String, String> cookieMap = new HashMap<String, String>();

        public CookieParams(String cookie) {
            this.cookie = cookie;
            if (cookie != null) {
                for (String pair : cookie.split(";")) {
                    pair = pair.trim();
                    if (pair.length() == 0) {
                        continue;
                    }
                    int index = pair.indexOf('=');
                    if (index < 0) {
                        cookieMap.put(pair, "");
                    } else {
                        cookieMap.put(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
                    }
                }
            }
        }

        public String getCookieString() {
            return cookie;
        }

        public HashMap<String, String> getCookieMap() {
            return cookieMap;
        }

        public HashMap<String, String> toMap() {
            return cookieMap;
        }
    }

    Context context;
    Activity activity;
    WebView webView;
    TextView titleTextView;
    TextView headerTitleView;
    private TextView subTitleView;
    private View dueTitleContainer;
    ProgressBar progressBar;
    CookieManager cookieManager;
    String cookie;
    String currentUrl;
    boolean cookieLoaded;
    CookieParams cookieParams;
    PageListener pageListener;
    boolean isFullscreen;
    OaWebChromeClient chromeClient;

    private String url;
    private String titleName;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setCookieParams(CookieParams cookieParams) {
        this.cookieParams = cookieParams;
    }

    public CookieParams getCookieParams() {
        return cookieParams;
    }

    /**
     * True once the cookies the pages left in the WebView have been read back over those handed
     * in.
     */
    public boolean isCookieUpdated() {
        return cookieLoaded;
    }

    /**
     * The title the host gave, which wins over the page's own title; null if none.
     */
    public String getCustomTitle() {
        return TextUtils.isEmpty(titleName) ? null : titleName;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        if (activity == null) {
            activity = getActivity();
        }
        View view = inflater.inflate(R.layout.fragment_browser, container, false);
        view.findViewById(R.id.img_back).setOnClickListener(new OaBrowserActionClickListener(this));
        titleTextView = (TextView) view.findViewById(R.id.browser_single_title);
        dueTitleContainer = view.findViewById(R.id.browser_due_title_container);
        headerTitleView = (TextView) view.findViewById(R.id.browser_due_title_main);
        subTitleView = (TextView) view.findViewById(R.id.browser_due_title_countpart);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        webView = (WebView) view.findViewById(R.id.browser);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getAppCacheDir());
        settings.setGeolocationEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webView.addJavascriptInterface(new JsObject(), "local_obj");
        webView.setWebViewClient(new OaWebViewClient(this));
        chromeClient = new OaWebChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(new DownloadStarter(this));

        CookieSyncManager.createInstance(context);
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        return view;
    }

    /**
     * Puts the host's cookies into the WebView for the URL, shows the given title and loads the
     * page.
     */
    public void loadPage() {
        if (cookieParams != null) {
            cookie = cookieParams.getCookieString();
            for (Map.Entry<String, String> entry : cookieParams.getCookieMap().entrySet()) {
                cookieManager.setCookie(url, entry.getKey() + "=" + entry.getValue());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
        }
        cookieLoaded = false;
        if (getCustomTitle() != null) {
            titleTextView.setText(titleName);
            headerTitleView.setText(titleName);
        }
        currentUrl = url;
        webView.loadUrl(url);
    }

    public void beginRefresh() {
        showProgressBar();
    }

    public void refresh() {
        webView.reload();
    }

    /**
     * Where the WebView keeps its application cache.
     */
    public String getAppCacheDir() {
        return getActivity().getDir("appcache", Context.MODE_PRIVATE).getPath();
    }

    /**
     * A fullscreen (H5 video) view is covering the page.
     */
    public boolean isOverlayShowing() {
        return isFullscreen;
    }

    public void closeOverlay() {
        chromeClient.onHideCustomView();
    }

    public boolean isHistoryEmpty() {
        return !webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public boolean canWeHandle(Activity activity, Intent intent) {
        return intent.resolveActivity(activity.getPackageManager()) != null;
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The title bar's back button: closes a fullscreen view, else steps back in the history, else
     * leaves the browser as the back key does.
     */
    public void onActionClick() {
        if (isOverlayShowing()) {
            closeOverlay();
        } else if (isHistoryEmpty()) {
            if (activity instanceof BrowserActivity) {
                ((BrowserActivity) activity).exitActivity();
            } else {
                activity.finish();
            }
        } else {
            goBack();
        }
    }

    /**
     * The page's window.local_obj: after each page the WebView client asks it to show the single
     * title, or the title with the page's secondtitle as a second line. Called on the WebView's
     * JavaScript thread, so the views are changed on the UI thread.
     */
    class JsObject {

        @JavascriptInterface
        public void showHeading() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleTextView.setVisibility(View.VISIBLE);
                    dueTitleContainer.setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void showSubHeading(final String html) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    subTitleView.setText(Html.fromHtml(html));
                    titleTextView.setVisibility(View.GONE);
                    dueTitleContainer.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
