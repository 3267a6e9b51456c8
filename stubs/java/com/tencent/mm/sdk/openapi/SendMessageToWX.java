// Stand-in for the Weixin (WeChat) SDK "send a message to WeChat" request: the message and the
// scene (0 a chat, 1 the moments timeline), written to the bundle with the message's fields.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public final class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            message.toBundle(bundle);
            bundle.putInt("_wxapi_sendmessagetowx_req_scene", scene);
        }
    }
}
