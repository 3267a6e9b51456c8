// Stand-in for the Sina Weibo SDK web page share object: fields h action URL, j id, k title,
// l description, o default text; a(bitmap) keeps the thumbnail as JPEG bytes.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WebpageObject {
    public String h;
    public String j;
    public String k;
    public String l;
    public String o;
    public byte[] thumbData;

    public void a(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }
}
