/*
 * Weibo share tool. setShareContent builds authInfo from the app key, redirect URL and SCOPE, gets
 * ssoHandler from t.a with the app key, sets authorized from its a() result and loads a saved
 * token when that is false. share either opens SinaWeiboShareActivity with the content, starts an
 * auth flow whose listener saves a new token and opens the same activity, or runs SinaShareTask on
 * a new thread when authorized. The create methods are package-visible builders for the text,
 * image and web page objects, and both image builders download over the network.
 */
package com.cyroza.ecloud.ec.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.ec.share.sinaapi.AccessTokenStore;
import com.cyroza.ecloud.ec.share.sinaapi.SinaWeiboShareActivity;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.a.t;
import com.sina.weibo.sdk.e.i;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

@NBSInstrumented
public class SinaWeiboShareTool extends ShareTool {

    /**
     * Set in setShareContent; its a() result fills authorized, which picks the branch share takes.
     */
    com.sina.weibo.sdk.api.a.h_2 ssoHandler;
    private com.sina.weibo.sdk.a.a.a_2 authHandler;
    private com.sina.weibo.sdk.a.a_2 accessToken;
    // 新浪微博授权信息
    private com.sina.weibo.sdk.a.b_2 authInfo;
    public static final String PLATFORM_NAME = "SinaWeibo";
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";
    /**
     * When true, share skips the token and auth paths and starts SinaShareTask directly.
     */
    boolean authorized;

    public SinaWeiboShareTool(Context context) {
        super(context);
    }

    @Override
    public void share(int shareType) {
        // A non-null saved token whose a() returns true opens the share activity. Without one,
        // auth starts, and the listener opens the activity on success.
        if (!authorized) {
            if (accessToken != null && accessToken.a()) {
                Intent intent = new Intent(context, SinaWeiboShareActivity.class);
                intent.putExtra("shareModel", shareContent);
                context.startActivity(intent);
            } else {
                // The handler takes an Activity, so the context must be one. authInfo is only
                // built in setShareContent, which must run first.
                authHandler = new com.sina.weibo.sdk.a.a.a_2((Activity) context, this.authInfo);
                authHandler.a(new SinaAuthListener());
            }
        } else {
            new Thread(new SinaShareTask(this)).start();
        }
    }

    @Override
    protected void setShareContent(ShareContent shareContent) {
        super.setShareContent(shareContent);
        // 获取授权信息
        this.authInfo = new com.sina.weibo.sdk.a.b_2(context, context.getResources().getString(R.string.sina_weibo_appkey),
                context.getResources().getString(R.string.sina_weibo_redirect_url), SCOPE);
        ssoHandler = t.a(context, context.getResources().getString(R.string.sina_weibo_appkey));
        authorized = ssoHandler.a();
        if (!authorized) {
            // The token is only loaded when not authorized; the authorized branch calls d() on
            // ssoHandler instead.
            accessToken = AccessTokenStore.loadToken(context);
        } else {
            ssoHandler.d();
        }
    }

    /**
     * Auth callbacks: the Bundle variant parses and checks a token, the no-argument variant shows
     * a cancel toast, and the exception variant shows the error message.
     */
    class SinaAuthListener implements com.sina.weibo.sdk.a.c_2 {

        @Override
        public void a(Bundle values) {
            // 从 values 中解析 token 相关数据并保存
            accessToken = com.sina.weibo.sdk.a.a_2.a(values);
            if (accessToken.a()) {
                // 保存 Token 到 本地
                AccessTokenStore.saveToken(context, accessToken);
                Intent intent = new Intent(context, SinaWeiboShareActivity.class);
                intent.putExtra("shareModel", shareContent);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "授权失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void a() {
            Toast.makeText(context, "授权取消", Toast.LENGTH_LONG).show();
        }

        @Override
        public void a(com.sina.weibo.sdk.d.c_2 e) {
            Toast.makeText(context, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 构造分享的文本对象
     *
     * @return 文本对象
     */
    final TextObject createTextObject() {
        TextObject textObject = new TextObject();
        // Carries only the summary; title and URL are not included.
        textObject.n = shareContent.getSummary();
        return textObject;
    }

    /**
     * 下载分享图片并构造图片对象
     *
     * @return 图片对象，失败时为null
     */
    final ImageObject createImageObject() {
        ImageObject imageObject = null;
        InputStream in = null;
        try {
            // Opens a network stream and blocks until the image is decoded, so it must not run on
            // the main thread, where Android rejects network access.
            ImageView imageView = new ImageView(context);
            in = new URL(shareContent.getImageUrl()).openStream();
            imageView.setImageBitmap(NBSBitmapFactoryInstrumentation.decodeStream(in));
            imageObject = new ImageObject();
            imageObject.b(((BitmapDrawable) imageView.getDrawable()).getBitmap());
            imageObject.h = shareContent.getImageUrl();
        } catch (Exception e) {
            e.printStackTrace();
            imageObject = null;
        } finally {
            closeQuietly(in);
        }
        return imageObject;
    }

    /**
     * 构造分享的网页对象
     *
     * @return 网页对象，失败时为null
     */
    final WebpageObject createWebpageObject() {
        WebpageObject mediaObject = null;
        InputStream in = null;
        try {
            mediaObject = new WebpageObject();
            mediaObject.j = i.a();
            mediaObject.k = shareContent.getTitle();
            mediaObject.l = shareContent.getSummary();
            // 设置缩略图
            in = new URL(shareContent.getImageUrl()).openStream();
            Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeStream(in);
            // The thumbnail is scaled to a 150 x 150 square without keeping the aspect ratio, then
            // passed with 32 to ImageCompressor.compress. Both source bitmaps are recycled
            // afterwards, so compress must return a bitmap separate from its input.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
                    THUMB_SIZE, true);
            Bitmap compressedBmp = ImageCompressor.compress(thumbBmp, 32);
            thumbBmp.recycle();
            bmp.recycle();
            mediaObject.a(compressedBmp);
            mediaObject.h = shareContent.getTargetUrl();
            mediaObject.o = "Webpage 默认文案";
        } catch (Exception e) {
            e.printStackTrace();
            mediaObject = null;
        } finally {
            closeQuietly(in);
        }
        return mediaObject;
    }

    /**
     * Close errors are swallowed so cleanup never replaces the result of the create methods.
     */
    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
