// Stand-in for the Sina Weibo SDK auth listener (obfuscated name c): a(Bundle) on success, a() on
// cancel, a(exception) on failure.
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public interface c_2 {

    void a(Bundle values);

    void a();

    void a(com.sina.weibo.sdk.d.c_2 e);
}
