// Stand-in for the Sina Weibo SDK image share object: b(bitmap) keeps the image as JPEG bytes,
// field h is the action URL.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
    public String h;
    public byte[] imageData;

    public void b(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
