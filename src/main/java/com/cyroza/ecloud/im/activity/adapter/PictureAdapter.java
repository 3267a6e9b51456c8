/*
 * Shows pictures in a GridView with a checkbox each. The checked state is stored in each
 * NotifyInfo's read flag and reported to a PictureSelectListener. Thumbnails are cached in a map
 * keyed by getTime(), which is used as the MediaStore image id, with SoftReference values and
 * locking on the map. The constructor starts one ThumbnailThread that serves a queue filled by
 * getView on cache misses and posts each loaded item to PictureHandler, which looks up its
 * position and updates the visible cell. setListener must be called before any checkbox click, and
 * recycleAll frees the cache and stops the thread.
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
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.NotifyInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class PictureAdapter extends ArrayAdapter<NotifyInfo> {
	private LayoutInflater inflater;
	private HashMap<Long, SoftReference<Bitmap>> thumbCache;
	private PictureHandler handler;
	private ThumbnailThread loaderThread;
	private PictureSelectListener listener;

	public PictureAdapter(Context context, List<NotifyInfo> pictures,
			GridView gridView) {
		// The resource ids are 0 because getView inflates its own layout and never uses
		// ArrayAdapter's default row view.
		super(context, 0, 0, pictures);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.thumbCache = new HashMap<Long, SoftReference<Bitmap>>();
		this.handler = new PictureHandler(gridView, this);
		this.loaderThread = new ThumbnailThread();
		// The thread starts here, so each adapter keeps a live thread until recycleAll shuts it
		// down.
		this.loaderThread.start();
	}

	public void setListener(PictureSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PictureViewHolder viewHolder = null;
		Bitmap bm = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pictrue_folder_preview_item,
					null);
			viewHolder = new PictureViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PictureViewHolder) convertView.getTag();
		}

		NotifyInfo picture = this.getItem(position);

		// The checkbox mirrors the item's read flag, and its listener is replaced on each bind so
		// a click refers to the item bound last.
		viewHolder.getCheckBox().setChecked(picture.isRead());

		viewHolder.getCheckBox().setOnClickListener(new CheckClickListener(
				picture, viewHolder.getCheckBox()));

		// load the cached thumbnail of the item
		SoftReference<Bitmap> ref;
		// The lock is held only for the lookup, so decoding never waits on it here.
		synchronized (thumbCache) {
			ref = thumbCache.get(picture.getTime());
		}
		if (ref != null) {
			bm = ref.get();
			if (bm != null) {
				viewHolder.getThumbView().setImageBitmap(bm);
			}

		}

		if (bm == null) {
			// An item can be queued more than once if getView runs again before its load
			// completes, and each entry triggers its own MediaStore call.
			loaderThread.enqueue(picture);
		}
		return convertView;
	}

	@NBSInstrumented
	private class CheckClickListener implements View.OnClickListener {
		private NotifyInfo item;
		private CheckBox checkBox;

		public CheckClickListener(NotifyInfo item, CheckBox checkBox) {
			this.item = item;
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			// The new state is copied into the item first, so a later rebind shows the same state.
			// It is then reported along with the item's content string and the checkbox.
			item.setRead(checkBox.isChecked());
			listener.onSelectionChanged(checkBox.isChecked(), item.getContent(),
					checkBox);
			NBSEventTraceEngine.onClickEventExit();
		}

	}

	static class PictureHandler extends Handler {
		private GridView gridView;
		private PictureAdapter adapter;

		public PictureHandler(GridView gridView, PictureAdapter adapter) {
			this.gridView = gridView;
			this.adapter = adapter;
		}

		@Override
		public void handleMessage(Message msg) {
			int result = msg.what;

			if (result == 1) {
				NotifyInfo notify = (NotifyInfo) msg.obj;
				// The message carries the item rather than a position, so the row is found even if
				// the list changed while loading. An item no longer in the list gives -1, the
				// child index goes negative, and getChildAt returns null.
				int position = adapter.getPosition(notify);
				SoftReference<Bitmap> ref;
				synchronized (adapter.thumbCache) {
					ref = adapter.thumbCache.get(notify.getTime());
				}
				// The entry may have been removed by recycleAll before the message arrived.
				if (ref == null) {
					return;
				}
				// The reference can already be cleared, and a null bitmap then clears the cell's
				// image.
				Bitmap bm = ref.get();
				int firstVisibleIndex = gridView.getFirstVisiblePosition();

				View view = gridView.getChildAt(position - firstVisibleIndex);
				if (view != null) {
					ImageView thumbView = (ImageView) view
							.findViewById(R.id.pictrue_thumb);
					thumbView.setImageBitmap(bm);
				}
			}
		}
	}

	private class ThumbnailThread extends Thread {
		private Vector<NotifyInfo> queue = new Vector<NotifyInfo>();
		private boolean running;

		@Override
		public void run() {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			running = true;

			// While the queue is empty the loop waits on it, and enqueue or shutdown wakes it.
			while (running) {
				synchronized (queue) {
					if (queue.isEmpty()) {
						try {
							queue.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// The loop ends when shut down, or when a wait ended with nothing queued, as
					// after an interrupt.
					if (!running || queue.isEmpty()) {
						return;
					}
				}
				NotifyInfo notify = null;
				// Only this loop removes items, so the queue checked above is still non-empty
				// here.
				synchronized (queue) {
					notify = queue.remove(0);
				}
				// Decoding runs outside both locks, so enqueue and getView are not blocked during
				// the MediaStore call.
				Bitmap bm = MediaStore.Images.Thumbnails
						.getThumbnail(
								getContext()
										.getContentResolver(),
								notify.getTime(),
								MediaStore.Images.Thumbnails.MINI_KIND,
								options);

				Message msg = handler.obtainMessage();
				if (bm != null) {
					synchronized (thumbCache) {
						thumbCache.put(notify.getTime(),
								new SoftReference<Bitmap>(bm));
					}
					msg.what = 1;
					msg.obj = notify;
				} else {
					msg.what = 0;
				}
				handler.sendMessage(msg);
			}

		}

		/**
		 * The add and the notify happen under the same lock, so a waiting loader cannot miss the
		 * new item.
		 */
		public void enqueue(NotifyInfo notify) {
			synchronized (queue) {
				queue.add(notify);
				queue.notify();
			}
		}

		/**
		 * This wakes a waiting loop so it returns. A load already in progress still posts its
		 * message, then the while check ends the loop.
		 */
		public void shutdown() {
			synchronized (queue) {
				running = false;
				queue.notify();
			}
		}
	}

	/**
	 * Recycles each cached bitmap, removes every key and then stops the loader. The thread is not
	 * restarted, so thumbnails queued later are not loaded.
	 */
	public void recycleAll() {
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

		loaderThread.shutdown();
	}
	
	public class PictureViewHolder {
		private View itemView;
		private ImageView thumbView;
		private CheckBox checkBox;

		public PictureViewHolder(View convertView) {
			this.itemView = convertView;
		}

		public ImageView getThumbView() {
			if (thumbView == null) {
				thumbView = (ImageView) itemView.findViewById(R.id.pictrue_thumb);
			}

			return thumbView;
		}

		public CheckBox getCheckBox() {
			if (checkBox == null) {
				checkBox = (CheckBox) itemView.findViewById(R.id.pictrue_cbx);
			}

			return checkBox;
		}

	}
	
	/**
	 * action is the new checked state, and picture is the item's content string.
	 */
	public interface PictureSelectListener {
		public int getSelectionId();

		public void onSelectionChanged(boolean action, String picture,
				CheckBox view);
	}
}
