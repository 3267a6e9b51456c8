// Stand-in for the Tencent QQ SDK entry point. QQ sharing is not rebuilt here: a share request
// (to QQ or to the Qzone) reports an error to its listener on the UI thread, as the SDK reports a failed share.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "QQ sharing is not available"));
            }
        });
    }

    public void shareToQzone(Activity activity, Bundle params, final IUiListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "Qzone sharing is not available"));
            }
        });
    }
}
