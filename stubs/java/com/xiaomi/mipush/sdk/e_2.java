// Stand-in for the Xiaomi push SDK client calls (obfuscated name e): a(context, appId, appKey)
// registers for push, b(context, alias, category) sets the alias. Xiaomi push is not rebuilt
// here, so there is no push service to register with and both do nothing.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class e_2 {

    public static void a(Context context, String appId, String appKey) {
    }

    public static void b(Context context, String alias, String category) {
    }
}
