/*
 * LRU map from file path to bitmap that weighs each entry by byte count in KB, so the maxSize from
 * BitmapCache is a KB budget. A bitmap under 1024 bytes weighs 0.
 */
package com.cyroza.ecloud.im.multimage;

import android.graphics.Bitmap;
import android.util.LruCache;

class PathBitmapCache extends LruCache<String, Bitmap> {
	final BitmapCache owner;

	PathBitmapCache(BitmapCache owner, int maxSize) {
		super(maxSize);
		this.owner = owner;
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return computeSizeKb(key, value);
	}

	/** 计算图片KB大小 */
	protected int computeSizeKb(String key, Bitmap photo) {
		return (photo.getByteCount() / 1024);
	}
}
