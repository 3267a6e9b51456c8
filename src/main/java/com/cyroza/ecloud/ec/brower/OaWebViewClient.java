/*
 * WebView client for the browser fragment that routes link clicks, clears titles and logs cookie
 * names to a file when a page starts, and captures cookies when a page finishes. onPageStarted
 * appends to a log file under the app's files directory and records the current URL unless it is
 * the auth-error page. onPageFinished hides the progress bar, stores the page cookie, runs a
 * script calling the JavaScript bridge named local_obj, captures cookie parameters while the
 * fragment's cookieLoaded flag is false, then notifies the fragment's page listener. It uses the
 * fragment's progressBar, title views and cookie fields without null checks, so they must exist
 * before loading starts.
 */
package com.cyroza.ecloud.ec.brower;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyroza.ecloud.ServerUrls;
import com.cyroza.ecloud.utils.DialogHelper;
import com.cyroza.ecloud.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

class OaWebViewClient extends WebViewClient {

    final OaBrowserFragment browserFragment;

    OaWebViewClient(OaBrowserFragment browserFragment) {
        this.browserFragment = browserFragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Starts as true, so a null url or view is reported as handled and nothing is loaded.
        boolean handled = true;
        if (url != null && view != null) {
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            if (hitTestResult != null) {
                int hitTestResultType = hitTestResult.getType();
                // Anchor taps are handled here: tel, mailto and sms links go to an external app,
                // and every other link is loaded into this same WebView by hand.
                if (hitTestResultType == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    String lowerCaseUrl = url.toLowerCase(Locale.CHINA);
                    // The prefix test runs on the URL lowercased with the China locale, so
                    // "TEL:123" matches as well as "tel:123".
                    if (lowerCaseUrl.startsWith("tel") || lowerCaseUrl.startsWith("mailto") || lowerCaseUrl.startsWith("sms")) {
                        Uri uri = Uri.parse(url);
                        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // canWeHandle is checked first, so startActivity is only called when the
                        // fragment reports that some app can take the intent. Otherwise a message
                        // says no app on the phone handles the action.
                        if (browserFragment.canWeHandle(browserFragment.getActivity(), intent)) {
                            browserFragment.getActivity().startActivity(intent);
                        } else {
                            DialogHelper.getInstance(browserFragment.getActivity()).showMessage("手机没有安装处理该操作的应用");
                        }
                    } else {
                        view.loadUrl(url);
                    }

                } else if (hitTestResultType == WebView.HitTestResult.UNKNOWN_TYPE) {
                    // Unknown hits and every other hit type return false, so WebView loads the URL
                    // itself.
                    handled = false;
                } else {
                    handled = false;
                }

            } else {
                // With no hit test result at all, the same tel, mailto and sms routing as for
                // anchors applies, and the result stays true.
                String lowerCaseUrl = url.toLowerCase(Locale.CHINA);
                if (lowerCaseUrl.startsWith("tel") || lowerCaseUrl.startsWith("mailto") || lowerCaseUrl.startsWith("sms")) {
                    Uri uri = Uri.parse(url);
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (browserFragment.canWeHandle(browserFragment.getActivity(), intent)) {
                        browserFragment.getActivity().startActivity(intent);
                    } else {
                        DialogHelper.getInstance(browserFragment.getActivity()).showMessage("手机没有安装处理该操作的应用");
                    }
                } else {
                    view.loadUrl(url);
                }
            }
        }

        return handled;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // 清空已有的标题栏标题
        browserFragment.titleTextView.setText("");
        browserFragment.headerTitleView.setText("");
        if (url != null) {
            // 将Cookie写入日志文件
            String logFolderPath = browserFragment.context.getFilesDir().getAbsolutePath() + File.separator + "WandaOa" + File.separator + "browserLog";
            File logFile = new File(logFolderPath + File.separator + "log.txt");
            // Missing folders and the file are created on first use. A creation failure is only
            // printed, and the open below then decides whether anything is written.
            if (!logFile.exists()) {
                logFile.getParentFile().mkdirs();
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // printWriter stays null if the file cannot be opened, and every write and close below
            // checks for that, so logging is simply skipped.
            FileOutputStream fos = null;
            PrintWriter printWriter = null;
            try {
                fos = new FileOutputStream(logFile, true);
                printWriter = new PrintWriter(fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            CookieSyncManager.createInstance(browserFragment.context);
            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // CookieParams parses the cookie string for this URL into a map, and only its keys are
            // written to the log, one per line.
            OaBrowserFragment.CookieParams cookieParams = new OaBrowserFragment.CookieParams(cookieManager.getCookie(url));
            final HashMap<String, String> cookieMaps = cookieParams.toMap();

            // The comparison uses the trimmed URL. The auth-error page also logs the URL itself
            // and leaves currentUrl and the progress bar untouched. Any other URL logs only cookie
            // names, becomes the fragment's currentUrl and makes the bar visible.
            if (ServerUrls.AuthErrorUrls.userAuthErrorUrl.equals(url.trim())) {
                if (printWriter != null) {
                    printWriter.println("访问URL：" + url);
                }
                if (cookieMaps != null && printWriter != null) {
                    for (String s : cookieMaps.keySet()) {
                        printWriter.println(s);
                    }
                }
                if (printWriter != null) {
                    printWriter.close();
                }

            } else {
                if (cookieMaps != null && printWriter != null) {
                    for (String s : cookieMaps.keySet()) {
                        printWriter.println(s);
                    }
                }
                if (printWriter != null) {
                    printWriter.close();
                }
                browserFragment.currentUrl = url;
                browserFragment.progressBar.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The bar is hidden unconditionally here, which also ends a bar the chrome client left
        // showing at 100.
        browserFragment.progressBar.setVisibility(View.GONE);
        // Reads through the fragment's own cookieManager; when the page has no cookie, the earlier
        // value is kept.
        String cookie = browserFragment.cookieManager.getCookie(url);
        if (cookie != null) {
            browserFragment.cookie = cookie;
        }

        // 根据页面中是否有secondtitle标签显示主标题或副标题
        view.loadUrl("javascript:if(document.getElementsByTagName('secondtitle').length == 0){window.local_obj.showHeading()} else {window.local_obj.showSubHeading(document.getElementsByTagName('secondtitle')[0].innerHTML)};");

        // Runs only while cookieLoaded is false; setting it below makes later pages skip this
        // block.
        if (!browserFragment.cookieLoaded) {
            CookieSyncManager.createInstance(browserFragment.context);
            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            OaBrowserFragment.CookieParams cookieParams = new OaBrowserFragment.CookieParams(cookieManager.getCookie(url));
            HashMap<String, String> cookieMaps = cookieParams.toMap();
            if (null != cookieMaps) {
                Iterator<String> iterator = cookieMaps.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String val = cookieMaps.get(key);
                    // Each value is URL-decoded, and requestTs also loses its double quotes and
                    // outer spaces: %2212345%22 decodes to "12345" and then becomes 12345. Only
                    // the requestTs and signature values are logged, and the decoded values are
                    // not kept.
                    val = URLDecoder.decode(val);
                    if (key.equals("requestTs")) {
                        val = val.replace("\"", "").trim();
                    }
                    if (key.equals("requestTs") || key.equals("signature")) {
                        Logger.info("TAG", "浏览器返回----->" + key + " == " + val);
                    }
                }
            }
            // The stored parameters are rebuilt from the raw cookie string, not from the decoded
            // values above.
            browserFragment.cookieParams = new OaBrowserFragment.CookieParams(cookieManager.getCookie(url));
            browserFragment.cookieLoaded = true;
        }

        // The listener is optional and is told after the cookie capture, so it can already read
        // cookieParams.
        if (browserFragment.pageListener != null) {
            browserFragment.pageListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // A load error hides the progress bar just as onPageFinished does.
        browserFragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error cancels the load instead of proceeding.
        handler.cancel();
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }
}
