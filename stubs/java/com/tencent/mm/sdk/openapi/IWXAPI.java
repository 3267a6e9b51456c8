// Stand-in for the Weixin (WeChat) SDK API handle. WeChat sharing is not rebuilt here.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
