// Stand-in for the Sina Weibo SDK share API factory (obfuscated name t): a(context, appKey) makes
// the share API handle.
package com.sina.weibo.sdk.api.a;

import android.content.Context;

public class t {

    public static h_2 a(Context context, String appKey) {
        return new h_2();
    }
}
