// Stand-in for the Weixin (WeChat) SDK factory. WeChat sharing is not rebuilt here: the handle it
// makes has no WeChat client to register with, so registerApp answers false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }
        };
    }
}
