// Stand-in for the Weixin (WeChat) SDK request base: a transaction id and the command type, which
// toBundle writes for the WeChat app.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putString("_wxapi_basereq_transaction", transaction);
    }
}
