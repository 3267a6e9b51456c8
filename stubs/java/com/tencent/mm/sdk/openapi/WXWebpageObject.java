// Stand-in for the Weixin (WeChat) SDK web page object: the shared page's URL.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_wxwebpageobject_webpageUrl", webpageUrl);
    }
}
