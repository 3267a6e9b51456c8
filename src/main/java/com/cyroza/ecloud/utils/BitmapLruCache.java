/*
 * A Volley image cache built on an LRU map keyed by URL, with both capacity and entry sizes
 * measured in kilobytes so they share one unit.
 */
package com.cyroza.ecloud.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public static int defaultCacheSize() {
        // One eighth of the maximum heap, in KB; for example, a 256 MB heap gives 262144 / 8 =
        // 32768 KB.
        return (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
    }

    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    public BitmapLruCache(int sizeInKilobytes) {
        super(sizeInKilobytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return bitmapSize(key, value);
    }

    protected int bitmapSize(String key, Bitmap value) {
        // Integer division rounds down, so a 100×100 ARGB_8888 bitmap (400 bytes × 100 rows =
        // 40000) counts as 39 KB. A bitmap under 1 KB counts as 0.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

}
