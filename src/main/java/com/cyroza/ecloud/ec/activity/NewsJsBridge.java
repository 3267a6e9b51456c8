/*
 * Exposes two JavaScript methods to the news WebView that hand out the signed-in user's code and
 * id, but only while the current page, as recorded in NewsViewActivity.pageUrl, is a platform
 * page. openFullText also opens ReadAllContextActivity with the given URL and the activity's
 * title.
 */
package com.cyroza.ecloud.ec.activity;

import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.cyroza.ecloud.ECloudApp;

class NewsJsBridge {

    final NewsViewActivity activity;

    NewsJsBridge(NewsViewActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public String getUserInfo() {
        if (!activity.isPlatformPage(activity.pageUrl)) {
            return null;
        }
        String usercode = ECloudApp.getInstance().getDataManager()
                .getUserCode();
        int userid = ECloudApp.getInstance().getDataManager().getUserId();

        String UserCode_UserID = usercode + ":" + userid;
        Log.i("NewsViewActivity", "传输JS数据：" + UserCode_UserID);
        return UserCode_UserID;
    }

    @JavascriptInterface
    public void openFullText(String url) {
        if (!activity.isPlatformPage(activity.pageUrl)) {
            return;
        }
        String usercode = ECloudApp.getInstance().getDataManager()
                .getUserCode();
        int userid = ECloudApp.getInstance().getDataManager().getUserId();
        // The separator depends on whether the URL already has a query: a?b=1 gets
        // &userid=7&usercode=abc appended, while a gets ?userid=7&usercode=abc.
        String UserCode_UserID = (url.contains("?") ? "&" : "?") + "userid=" + userid + "&usercode=" + usercode;
        // The credentials are appended only when the target URL is itself a platform page; other
        // URLs are opened unchanged.
        if (activity.isPlatformPage(url)) {
            url = url + UserCode_UserID;
        }
        Log.i("NewsViewActivity", "阅读全文url : " + url);

        Intent intent = new Intent(this.activity, ReadAllContextActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", activity.title);
        this.activity.startActivity(intent);
    }
}
