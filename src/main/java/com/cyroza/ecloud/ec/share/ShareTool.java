/*
 * Base class for share tools holding the context, the content and the owning EcloudShare.
 * Subclasses override setShareContent to create their platform API and override share to send; the
 * base share does nothing.
 */
package com.cyroza.ecloud.ec.share;

import android.content.Context;

/**
 * 分享的基类
 */
public class ShareTool {
    public final static String TYPE_TEXT = "text";
    public final static String TYPE_IMAGE = "image";
    public final static String TYPE_MUSIC = "music";
    public final static String TYPE_NEWS = "news";
    public final static int THUMB_SIZE = 150;//缩略图大小
    protected Context context;
    protected ShareContent shareContent;
    /**
     * Only setShareType writes this field; EcloudShare instead passes the position straight to
     * share.
     */
    protected int shareType;
    EcloudShare owner;// 打开分享框的入口，其等待框在分享失败时关闭

    public ShareTool(Context context) {
        this.context = context;
    }

    /**
     * 子类重写该方法具体实现分享功能
     *
     * @param shareType
     */
    public void share(final int shareType) {

    }

    protected void setShareContent(ShareContent shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }


}
