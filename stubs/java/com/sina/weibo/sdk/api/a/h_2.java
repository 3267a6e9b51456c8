// Stand-in for the Sina Weibo SDK share API handle (obfuscated name h). Weibo sharing is not
// rebuilt here: a() (can the Weibo client take the share) answers false, d() registers nothing.
package com.sina.weibo.sdk.api.a;

public class h_2 {

    public boolean a() {
        return false;
    }

    public void d() {
    }
}
