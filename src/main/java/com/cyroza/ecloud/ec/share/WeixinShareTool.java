/*
 * WeChat share tool. setShareContent creates and registers the IWXAPI with the app id resource,
 * and share starts a WeixinShareTask on a new thread with the share type. From EcloudShare that
 * type is position 0 or 1, and setShareContent must come first so wxApi exists.
 */
package com.cyroza.ecloud.ec.share;

import android.content.Context;

import com.cyroza.ecloud.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享
 */
public class WeixinShareTool extends ShareTool {

    IWXAPI wxApi;

    public WeixinShareTool(Context context) {
        super(context);
    }

    @Override
    protected void setShareContent(ShareContent shareContent) {
        super.setShareContent(shareContent);
        wxApi = WXAPIFactory.createWXAPI(context, context.getResources().getString(R.string.weixin_appid), false);
        wxApi.registerApp(context.getResources().getString(R.string.weixin_appid));
    }

    @Override
    public void share(int shareType) {
        new Thread(new WeixinShareTask(this, shareType)).start();
    }
}
