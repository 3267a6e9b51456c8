package com.cyroza.ecloud.ec.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shrinks a picture to fit the size limit a share SDK puts on thumbnails.
 */
public class ImageCompressor {

    /**
     * Re-encodes the bitmap as JPEG, lowering the quality in steps of 10 until it takes at most
     * maxKb kilobytes (or the quality reaches 10), and returns the decoded result.
     */
    public static Bitmap compress(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024L && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] data = out.toByteArray();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
