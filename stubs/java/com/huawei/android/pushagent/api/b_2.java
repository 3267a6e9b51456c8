// Stand-in for the Huawei push SDK client calls (obfuscated name b): b(context, on) switches
// normal messages on, a(context) asks for a push token. Huawei push is not rebuilt here, so
// there is no push agent to ask and both do nothing.
package com.huawei.android.pushagent.api;

import android.content.Context;

public class b_2 {

    public static void a(Context context) {
    }

    public static void b(Context context, boolean enable) {
    }
}
