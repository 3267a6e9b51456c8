/*
 * Keeps decoded bitmaps in a memory-bounded LRU cache keyed either by a numeric id or by a file
 * path. The constructor builds only the map for the chosen type, so calls for the other key kind
 * store nothing and return null. Every stored key is also listed so clear() can recycle
 * still-cached bitmaps before evicting everything and dropping the cache, after which the object
 * behaves as empty.
 */
package com.cyroza.ecloud.im.multimage;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片缓存类
 */
public class BitmapCache {
	private LruCache<Long, Bitmap> idCache;
	private LruCache<String, Bitmap> pathCache;
	/**
	 * Keys are appended on each put and never removed on eviction; clear() gets null for evicted
	 * ones and skips them.
	 */
	private List<Long> idKeys = new ArrayList<Long>();
	private List<String> pathKeys = new ArrayList<String>();
	public static final int TYPE_ID = 0;
	public static final int TYPE_PATH = 1;

	public BitmapCache(int type) {
		// The budget is a third of the heap in KB, matching the KB sizeOf of the cache subclasses;
		// a 256 MB heap gives 262144 KB, so cacheSize is 87381.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);// 最大可用内存(KB)
		int cacheSize = maxMemory / 3;
		if (type == TYPE_ID) {
			idCache = new IdBitmapCache(this, cacheSize);
		} else if (TYPE_PATH == type) {
			pathCache = new PathBitmapCache(this, cacheSize);
		}
	}

	public void putById(Long id, Bitmap photo) {
		// Only an uncached id is stored, so an existing bitmap is never replaced.
		if (null == getById(id)) {
			if (null != idCache) {
				idCache.put(id, photo);
				idKeys.add(id);
			}
		}
	}

	public void putByPath(String filePath, Bitmap photo) {
		if (null == getByPath(filePath)) {
			if (null != pathCache) {
				pathCache.put(filePath, photo);
				pathKeys.add(filePath);
			}
		}
	}

	public Bitmap getById(Long id) {
		if (idCache != null) {
			return idCache.get(id);
		}
		return null;
	}

	public Bitmap getByPath(String filePath) {
		if (pathCache != null) {
			return pathCache.get(filePath);
		}
		return null;
	}

	public void clear() {
		if (null != idCache) {
			for (Long idKey : idKeys) {
				Bitmap bitmap = idCache.get(idKey);
				if (null != bitmap && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			if (idCache.size() > 0) {
				idCache.evictAll();
			}
			idCache = null;
		}
		if (null != pathCache) {
			for (String pathKey : pathKeys) {
				Bitmap bitmap = pathCache.get(pathKey);
				if (null != bitmap && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			pathCache.evictAll();
			pathCache = null;
		}
	}
}
