/*
 * QQ share tool. setShareContent creates the Tencent object from the app id resource. share then
 * builds a parameter bundle for QQ (type 2) or Qzone (type 3) and hands it to QqShareTask or
 * QzoneShareTask on a new thread. The bundle and the Tencent object are package-visible fields
 * read by those tasks, so setShareContent must run before share, and any other share type does
 * nothing.
 */
package com.cyroza.ecloud.ec.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cyroza.ecloud.R;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * QQ分享类
 */
public class QQshareTool extends ShareTool {
    /**
     * Replaced on each share call and read by the task thread that call starts.
     */
    Bundle params;
    Tencent tencent;

    public QQshareTool(Context context) {
        super(context);
    }

    /**
     * 构造分享QQ的数据
     *
     * @param shareContent 要分享的内容
     */
    private void buildShareParams(ShareContent shareContent) {
        params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareContent.getTitle());// 标题
        params.putString("summary", shareContent.getSummary());// 内容摘要
        params.putString("targetUrl", shareContent.getTargetUrl());
        params.putString("imageUrl", shareContent.getImageUrl());
        params.putString("appName", context.getResources().getString(R.string.app_name));// app名字
    }

    /**
     * 构造分享QQ空间的数据
     *
     * @param shareContent 要分享的内容
     */
    private void buildQzoneParams(ShareContent shareContent) {
        params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareContent.getTitle());// 标题
        params.putString("summary", shareContent.getSummary());// 内容摘要
        params.putString("targetUrl", shareContent.getTargetUrl());
        // The Qzone bundle carries the image URL inside a one-item list and no app name. The QQ
        // bundle sends a single image URL string plus the app name.
        ArrayList<String> imageUrlList = new ArrayList<String>();
        imageUrlList.add(shareContent.getImageUrl());
        params.putStringArrayList("imageUrl", imageUrlList);
    }

    @Override
    protected void setShareContent(ShareContent shareContent) {
        super.setShareContent(shareContent);
        tencent = Tencent.createInstance(context.getResources().getString(R.string.qq_appid), context);
    }

    @Override
    public void share(int shareType) {
        // 区分分享平台
        if (shareType == 2) {
            buildShareParams(shareContent);
            shareToQq();
        } else if (shareType == 3) {
            buildQzoneParams(shareContent);
            shareToQzone();
        }
    }

    /**
     * 分享到QQ
     */
    private void shareToQq() {
        // The context is cast to Activity, so a tool built with a plain Context throws
        // ClassCastException here; the same holds for the Qzone path.
        Activity activity = (Activity) context;
        new Thread(new QqShareTask(this, activity)).start();
    }

    /**
     * 分享到QQZone
     */
    private void shareToQzone() {
        Activity activity = (Activity) context;
        new Thread(new QzoneShareTask(this, activity)).start();
    }
}
