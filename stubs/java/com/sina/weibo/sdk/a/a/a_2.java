// Stand-in for the Sina Weibo SDK single sign-on handler (obfuscated name a). Weibo sign-in is not
// rebuilt here: a(listener) reports to the listener that sign-in is not available.
package com.sina.weibo.sdk.a.a;

import android.app.Activity;

import com.sina.weibo.sdk.a.b_2;
import com.sina.weibo.sdk.a.c_2;

public class a_2 {

    public a_2(Activity activity, b_2 authInfo) {
    }

    public void a(c_2 listener) {
        listener.a(new com.sina.weibo.sdk.d.c_2("Weibo sign-in is not available"));
    }
}
