// Stand-in for the Weixin (WeChat) SDK logger: hands each message on to android.util.Log.
package com.tencent.mm.sdk.platformtools;

public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
