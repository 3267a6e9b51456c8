package com.cyroza.ecloud.ec.share.sinaapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.ec.share.ShareContent;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Shares to Sina Weibo without the Weibo client, with the saved access token: the text (title,
 * summary and link of the "shareModel" extra) can be edited, then is posted to the Weibo open API.
 */
@NBSInstrumented
public class SinaWeiboShareActivity extends Activity implements View.OnClickListener {

    private static final String SHARE_URL = "https://api.weibo.com/2/statuses/share.json";

    private EditText shareText;
    private ImageView shareImage;
    private ShareContent shareContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sina_weibo_share);
        shareContent = (ShareContent) getIntent().getSerializableExtra("shareModel");
        shareText = (EditText) findViewById(R.id.share_text);
        shareImage = (ImageView) findViewById(R.id.share_img);
        findViewById(R.id.share_button).setOnClickListener(this);

        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(shareContent.getTitle())) {
            text.append(shareContent.getTitle()).append(' ');
        }
        if (!TextUtils.isEmpty(shareContent.getSummary())) {
            text.append(shareContent.getSummary()).append(' ');
        }
        if (!TextUtils.isEmpty(shareContent.getTargetUrl())) {
            text.append(shareContent.getTargetUrl());
        }
        shareText.setText(text.toString().trim());
        if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(new URL(shareContent.getImageUrl()).openStream());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shareImage.setImageBitmap(bitmap);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        final String status = shareText.getText().toString();
        final String token = AccessTokenStore.loadToken(this).getToken();
        v.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean shared = post(token, status);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SinaWeiboShareActivity.this, shared ? "分享成功" : "分享失败!", Toast.LENGTH_SHORT).show();
                        if (shared) {
                            finish();
                        } else {
                            findViewById(R.id.share_button).setEnabled(true);
                        }
                    }
                });
            }
        }).start();
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Posts the status as a form (access_token, status); only HTTP 200 counts as shared.
     */
    private boolean post(String token, String status) {
        HttpURLConnection conn = null;
        try {
            byte[] body = ("access_token=" + URLEncoder.encode(token, "UTF-8") + "&status="
                    + URLEncoder.encode(status, "UTF-8")).getBytes("UTF-8");
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(SHARE_URL).openConnection());
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            return conn.getResponseCode() == 200;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
