// Stand-in for the Sina Weibo SDK share API handle (obfuscated name h). Weibo sharing is not
// rebuilt here: a() (can the Weibo client take the share) answers false, d() registers nothing,
// and a(activity, request) sends nothing.
package com.sina.weibo.sdk.api.a;

import android.app.Activity;

public class h_2 {

    public boolean a() {
        return false;
    }

    public void d() {
    }

    /**
     * Sends the request to the Weibo client; with none there to take it, nothing is sent.
     */
    public boolean a(Activity activity, SendMultiMessageToWeiboRequest request) {
        return a();
    }
}
