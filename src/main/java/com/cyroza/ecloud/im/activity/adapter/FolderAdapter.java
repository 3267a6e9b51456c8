/*
 * Shows picture folders in a GridView with a name, a file count and a thumbnail. Thumbnails are
 * cached in a map from the folder's timestamp to a SoftReference, and all access synchronizes on
 * that map. A cache miss starts a new ThumbnailLoader thread, which asks MediaStore for a mini
 * thumbnail, caches it and posts the result to FolderHandler. The handler sets the bitmap on the
 * grid child for that position if the row is still on screen. recycleBitmaps recycles the cached
 * bitmaps and empties the map.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.FileInfo;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FolderAdapter extends ArrayAdapter<FileInfo> {
	private LayoutInflater inflater;
	/**
	 * The map is keyed by getTimestamp(), which is also passed to MediaStore as the image id. Soft
	 * references let the VM drop bitmaps under memory pressure, so a key can still yield null.
	 */
	private HashMap<Long, SoftReference<Bitmap>> thumbCache;
	private FolderHandler handler;

	public FolderAdapter(Context context, List<FileInfo> folders,
			GridView gridView) {
		super(context, 0, folders);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.thumbCache = new HashMap<Long, SoftReference<Bitmap>>();
		// FolderHandler's implicit super() binds it to the constructing thread's Looper, so
		// handleMessage runs on the thread that created the adapter.
		this.handler = new FolderHandler(gridView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Bitmap bm = null;
		FolderViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.picture_folder_item, null);
			viewHolder = new FolderViewHolder(convertView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FolderViewHolder) convertView.getTag();
		}

		FileInfo folder = this.getItem(position);

		viewHolder.getCountView().setText(String.valueOf(folder.getSize()));
		viewHolder.getNameView().setText(folder.getName());

		// load the cached thumbnail of the item
		synchronized (thumbCache) {
			// A key can map to a cleared reference. bm then stays null, and the thumbnail is
			// loaded again below.
			if (thumbCache.containsKey(folder.getTimestamp())) {
				bm = thumbCache.get(folder.getTimestamp()).get();
				if (bm != null) {
					viewHolder.getThumbView().setImageBitmap(bm);
				}

			}
		}

		if (bm == null) {
			// Each cache miss starts its own thread, so scrolling back over uncached rows starts
			// another load for every bind.
			ThumbnailLoader loader = new ThumbnailLoader(
					folder.getTimestamp(), position);

			loader.start();

		}

		return convertView;
	}

	static class FolderHandler extends Handler {
		private GridView gridView;

		public FolderHandler(GridView gridView) {
			this.gridView = gridView;
		}

		@Override
		public void handleMessage(Message msg) {
			int result = msg.what;
			int position = msg.arg1;

			// what 1 means a bitmap was loaded, and any other value is ignored.
			if (result == 1) {
				Bitmap bm = (Bitmap) msg.obj;
				int firstVisibleIndex = gridView.getFirstVisiblePosition();
				// The child index is the position minus the first visible position, so position 12
				// with first visible 10 is child 2. getChildAt returns null for a row scrolled off
				// screen, and that bitmap is then not shown.
				View view = gridView.getChildAt(position - firstVisibleIndex);
				if (view != null) {
					ImageView thumbView = (ImageView) view
							.findViewById(R.id.folder_thumb);
					thumbView.setImageBitmap(bm);
				}
			}
		}
	}

	private class ThumbnailLoader extends Thread {
		private int position;
		private long imageId;

		public ThumbnailLoader(long id, int position) {
			this.position = position;
			this.imageId = id;
		}

		@Override
		public void run() {
			// arg1 carries the position so the handler can find the row when the load finishes.
			Message msg = handler.obtainMessage();
			msg.arg1 = position;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			// RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bm = MediaStore.Images.Thumbnails.getThumbnail(getContext()
					.getContentResolver(), imageId,
					MediaStore.Images.Thumbnails.MINI_KIND, options);
			if (bm != null) {
				synchronized (thumbCache) {
					thumbCache.put(imageId, new SoftReference<Bitmap>(bm));
				}
				msg.what = 1;
				msg.obj = bm;
			} else {
				msg.what = 0;
			}
			handler.sendMessage(msg);
		}
	}

	/**
	 * Recycles each bitmap still referenced and removes its key through the iterator, which avoids
	 * a ConcurrentModificationException. A recycled bitmap must not be drawn, so views still
	 * holding one need a new image first.
	 */
	public void recycleBitmaps() {
		long key;
		Bitmap bm;
		synchronized (thumbCache) {
			for (Iterator<Long> iterator = thumbCache.keySet().iterator(); iterator
					.hasNext();) {
				key = iterator.next();
				bm = thumbCache.get(key).get();
				if (bm != null) {
					bm.recycle();
				}

				iterator.remove();
			}
		}
	}
	
	/**
	 * Each getter finds its view on the first call and keeps it for later calls.
	 */
	public class FolderViewHolder {
		private View itemView;
		private TextView nameView;
		private TextView countView;
		private ImageView thumbView;

		public FolderViewHolder(View view) {
			this.itemView = view;
		}

		public TextView getNameView() {
			if (nameView == null) {
				nameView = (TextView) itemView.findViewById(R.id.folder_name);
			}

			return nameView;
		}

		public TextView getCountView() {
			if (countView == null) {
				countView = (TextView) itemView
						.findViewById(R.id.media_files_count);
			}

			return countView;
		}

		public ImageView getThumbView() {
			if (thumbView == null) {
				thumbView = (ImageView) itemView
						.findViewById(R.id.folder_thumb);
			}

			return thumbView;
		}
	}
}
