package com.cyroza.ecloud.ec.share;

import android.app.Activity;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.a.SendMultiMessageToWeiboRequest;

/**
 * Hands the share content to the installed Weibo client as one message of text, picture and web
 * page. Runs on its own thread because the picture is downloaded.
 */
class SinaShareTask implements Runnable {

    final SinaWeiboShareTool shareTool;

    SinaShareTask(SinaWeiboShareTool shareTool) {
        this.shareTool = shareTool;
    }

    @Override
    public void run() {
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = shareTool.createTextObject();
        message.imageObject = shareTool.createImageObject();
        message.mediaObject = shareTool.createWebpageObject();
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        shareTool.ssoHandler.a((Activity) shareTool.context, request);
    }
}
