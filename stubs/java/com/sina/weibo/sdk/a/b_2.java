// Stand-in for the Sina Weibo SDK app auth info (obfuscated name b): app key, redirect URL and
// scope of a sign-in, which the stand-in sign-in handler does not use.
package com.sina.weibo.sdk.a;

import android.content.Context;

public class b_2 {

    public b_2(Context context, String appKey, String redirectUrl, String scope) {
    }
}
