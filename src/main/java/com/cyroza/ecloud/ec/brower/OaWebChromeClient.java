/*
 * Chrome client for the browser fragment's WebView. It drives the fragment's progress bar from
 * load progress, copies page titles into both title views, asks the user before granting
 * geolocation, raises web storage quotas and swaps the page layout for a fullscreen video view. It
 * reads and writes the fragment's fields directly; progressBar is null-checked, but titleTextView,
 * headerTitleView, webView and activity are used without checks. onShowCustomView and
 * onHideCustomView share fullscreenView and customViewCallback and are meant to alternate.
 */
package com.cyroza.ecloud.ec.brower;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.LinearLayout;

class OaWebChromeClient extends WebChromeClient {

    /**
     * Back reference through which every UI change is made; the client holds no views of its own
     * besides the fullscreen one.
     */
    final OaBrowserFragment browserFragment;

    OaWebChromeClient(OaBrowserFragment browserFragment) {
        this.browserFragment = browserFragment;
    }

    // webView 全屏的时候用到的两个属性
    private View fullscreenView = null;
    /**
     * Set together with fullscreenView in onShowCustomView, and cleared by the next hide or show
     * call; it is used to tell WebView that the custom view has gone.
     */
    private CustomViewCallback customViewCallback = null;

    /**
     * Last value written to the bar: a raw value of 50 or less, otherwise pinned to 100.
     */
    private int progress = 0;

    /*Web视图加载的进度回调*/
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Once progress is 100, updates above 50 are skipped, and a value of 50 or less (a fresh
        // load) resets it. Example for updates 10, 60, 90: 10 sets the bar to 10, and 60 jumps it
        // to 100 and leaves it visible because 60 is below 80. Then 90 is skipped because progress
        // is already 100, so hiding is left to OaWebViewClient.onPageFinished.
        if (null != browserFragment.progressBar && (progress != 100 || newProgress <= 50)) {
            if (newProgress <= 50) {
                progress = newProgress;
            } else {
                progress = 100;
            }
            if (browserFragment.progressBar.getVisibility() == View.GONE) {
                browserFragment.showProgressBar();
            }
            browserFragment.progressBar.setProgress(progress);
            // A first update of 80 or more, such as 85, sets 100, shows the bar and hides it again
            // in the same call.
            if (newProgress >= 80 && browserFragment.progressBar.getVisibility() == View.VISIBLE) {
                browserFragment.hideProgressBar();
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // 优先使用自定义网页标题
        browserFragment.titleTextView.setText(browserFragment.getCustomTitle() != null ? browserFragment.getCustomTitle() : title);
        browserFragment.headerTitleView.setText(browserFragment.getCustomTitle() != null ? browserFragment.getCustomTitle() : title);

    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // The dialog cannot be cancelled, so the user must pick OK or Cancel. Either answer
        // reaches the callback with retain set to false, so the choice is not remembered for the
        // origin.
        new AlertDialog.Builder(browserFragment.activity)
                .setMessage(origin + " 请求获取您的位置信息")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                        long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Grants twice the estimated size whatever the current or total use; for example, 5 MB
        // estimated gives a 10 MB quota.
        quotaUpdater.updateQuota(estimatedSize * 2);
    }

    /*设置web appcahce 容量*/
    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                         WebStorage.QuotaUpdater quotaUpdater) {
        // Same doubling rule as the database quota: a requirement of 2 MB yields a 4 MB app cache
        // quota.
        quotaUpdater.updateQuota(requiredStorage * 2);
    }
    /*-----H5视频播放-----*/

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // The flag is set before either branch. When a callback is still held, this call only
        // tells WebView the old view is hidden and drops the callback; the new view is not
        // attached.
        browserFragment.isFullscreen = true;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            this.customViewCallback = null;
        } else {
            // The fullscreen window flag and the hidden grandparent container of the WebView let
            // the video fill the screen. The video is added to that container's own parent, which
            // must be a ViewGroup accepting LinearLayout params.
            browserFragment.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup parent = (ViewGroup) browserFragment.webView.getParent().getParent();
            parent.setVisibility(View.GONE);
            ViewGroup root = (ViewGroup) parent.getParent();
            root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            fullscreenView = view;
            customViewCallback = callback;

            // Publishes this client on the fragment while the custom view is up.
            browserFragment.chromeClient = this;
        }
    }

    @Override
    public void onHideCustomView() {
        // Only acts when onShowCustomView attached a view; otherwise only the fragment flag is
        // cleared.
        browserFragment.isFullscreen = false;
        if (fullscreenView != null) {
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }

            // The steps run in order: tell WebView the view is hidden, drop the fullscreen window
            // flag, detach the video view, then show the WebView's container again. fullscreenView
            // is nulled last, so a repeated hide does nothing beyond clearing the flag.
            browserFragment.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (fullscreenView != null && fullscreenView.getParent() != null) {
                ViewGroup root = (ViewGroup) fullscreenView.getParent();
                root.removeView(fullscreenView);
                if (browserFragment.webView.getParent().getParent() != null) {
                    ViewGroup parent = (ViewGroup) browserFragment.webView.getParent().getParent();
                    parent.setVisibility(View.VISIBLE);
                }
            }
            fullscreenView = null;
        }
    }
}
