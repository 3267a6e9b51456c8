package com.cyroza.ecloud.im.multimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.cyroza.ecloud.utils.ImageUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片异步加载类: loads pictures on one background thread into a BitmapCache. A thumbnail loaded by
 * MediaStore id goes to the ImageView under parentView tagged with that id (and hides the view
 * tagged id + "default"); a picture loaded by path goes to a LoadCallback, on the UI thread.
 */
public class ImageLoader {
	private Context context;
	private View parentView;
	private BitmapCache cache;
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean cleared;

	/**
	 * @param type BitmapCache.TYPE_ID for thumbnails by id, BitmapCache.TYPE_PATH for pictures by
	 *             path
	 */
	public ImageLoader(Context context, View parentView, int type) {
		this.context = context;
		this.parentView = parentView;
		this.cache = new BitmapCache(type);
	}

	/**
	 * Also starts loading the thumbnails of the given ids.
	 */
	public ImageLoader(Context context, View parentView, List<Long> ids, int type) {
		this(context, parentView, type);
		for (Long id : ids) {
			loadBitmap(id);
		}
	}

	public Bitmap getBitmapFromCache(long id) {
		return cache.getById(id);
	}

	public void loadBitmap(final long id) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = getBitmapFromCache(id);
				if (bitmap == null) {
					bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id,
							MediaStore.Images.Thumbnails.MINI_KIND, null);
					if (bitmap == null) {
						return;
					}
					synchronized (cache) {
						if (cleared) {
							bitmap.recycle();
							return;
						}
						cache.putById(id, bitmap);
					}
				}
				final Bitmap loaded = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (cleared) {
							return;
						}
						ImageView imageView = (ImageView) parentView.findViewWithTag(id);
						if (imageView != null) {
							imageView.setImageBitmap(loaded);
						}
						View defaultView = parentView.findViewWithTag(id + "default");
						if (defaultView != null) {
							defaultView.setVisibility(View.GONE);
						}
					}
				});
			}
		});
	}

	public void loadBitmap(final String path, final LoadCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = cache.getByPath(path);
				if (bitmap == null) {
					bitmap = ImageUtils.decodeScaledBitmap(path);
					if (bitmap != null) {
						synchronized (cache) {
							if (cleared) {
								bitmap.recycle();
								return;
							}
							cache.putByPath(path, bitmap);
						}
					}
				}
				final Bitmap loaded = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (cleared) {
							return;
						}
						if (loaded != null) {
							callback.onLoaded(loaded);
						} else {
							callback.onFailed();
						}
					}
				});
			}
		});
	}

	/**
	 * Stops the pending loads and recycles the cached bitmaps.
	 */
	public void clearCache() {
		executor.shutdownNow();
		synchronized (cache) {
			cleared = true;
			cache.clear();
		}
	}

	public interface LoadCallback {
		void onLoaded(Bitmap photo);

		void onFailed();
	}
}
