package com.cyroza.ecloud.ec.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.net.URL;

/**
 * Sends the share content to Weixin as a web page (title, summary, link and, if there is a
 * picture, a thumbnail of it): share type 0 to a chat, 1 to the moments timeline. Runs on its own
 * thread because the picture is downloaded.
 */
class WeixinShareTask implements Runnable {

    final WeixinShareTool shareTool;
    private final int shareType;

    WeixinShareTask(WeixinShareTool shareTool, int shareType) {
        this.shareTool = shareTool;
        this.shareType = shareType;
    }

    @Override
    public void run() {
        ShareContent content = shareTool.shareContent;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = content.getTargetUrl();
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = content.getTitle();
        message.description = content.getSummary();
        if (!TextUtils.isEmpty(content.getImageUrl())) {
            try {
                Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeStream(new URL(content.getImageUrl()).openStream());
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, ShareTool.THUMB_SIZE, ShareTool.THUMB_SIZE, true);
                bmp.recycle();
                message.setThumbImage(ImageCompressor.compress(thumbBmp, 32));
                thumbBmp.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = shareType == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (!shareTool.wxApi.sendReq(req)) {
            // no Weixin client took the request, so no return to the activity closes the spinner
            ((Activity) shareTool.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareTool.owner.dismissProgress();
                    Toast.makeText(shareTool.context, "分享失败!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
