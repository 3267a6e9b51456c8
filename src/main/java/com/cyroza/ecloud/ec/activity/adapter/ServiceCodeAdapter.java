/*
 * Lists AppAccount entries with a title, a description and an icon, where the subtitle holds a
 * local icon path. When no local file exists, bindImage shows a default icon and starts a download
 * thread. The thread saves the image under CtxStorageUtils.wxservicePath and records the path on
 * the item and in PlatformDao. It then messages a Handler, which redraws the row if it is still on
 * screen.
 */
package com.cyroza.ecloud.ec.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.ec.message.AppAccount;
import com.cyroza.ecloud.store.PlatformDao;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class ServiceCodeAdapter extends ArrayAdapter<AppAccount> {
	private Context context;
	/**
	 * Holds only the most recently started download; earlier threads keep running without a
	 * reference.
	 */
	private ImageDownloadThread downloadThread;
	private ImageLoadHandler imageHandler;

	public ServiceCodeAdapter(Context context, List<AppAccount> objects, ListView listView) {
		super(context, 0, objects);
		this.context = context;
		// The Handler binds to the Looper of the constructing thread, so the adapter must be built
		// on a thread that has a Looper, such as the UI thread.
		this.imageHandler = new ImageLoadHandler(this, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppAccount item = getItem(position);

		ServiceCodeViewHolder holder;
		if (convertView == null) {
			holder = new ServiceCodeViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.service_code_item, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.service_code_item_text);
			holder.introView = (TextView) convertView
					.findViewById(R.id.service_code_item_introduce);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.service_code_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ServiceCodeViewHolder) convertView.getTag();
		}

		holder.textView.setText(item.getTitle());
		holder.introView.setText(item.getDescription());
		bindImage(holder, item);
		return convertView;
	}

	private void bindImage(ServiceCodeViewHolder holder, AppAccount item) {
		if (!TextUtils.isEmpty(item.getSubtitle())) {
			File imgFile = new File(item.getSubtitle());
			if (imgFile.exists()) {
				Bitmap bitmap = ImageUtils.decodeSmallBitmap(imgFile
						.getAbsolutePath());
				holder.imageView.setImageBitmap(bitmap);
				return;
			}
		}

		holder.imageView.setImageResource(R.drawable.service_default_ico);
		// A download starts only when a remote image address is set, and one starts on each bind
		// of a row whose file is still absent.
		if (!TextUtils.isEmpty(item.getImg())) {
			downloadThread = new ImageDownloadThread(item);
			downloadThread.start();
		}
	}

	public class ServiceCodeViewHolder {
		private TextView textView;
		private TextView introView;
		private ImageView imageView;
	}

	@NBSInstrumented
	private class ImageDownloadThread extends Thread {
		private AppAccount info;
		private PlatformDao store;

		public ImageDownloadThread(AppAccount info) {
			this.info = info;
			store = PlatformDao.getInstance();
		}

		@Override
		public void run() {
			HttpURLConnection con = null;
			try {
				URL url = new URL(info.getImg());
				URLConnection openConnection = url.openConnection();
				// The cast to HttpURLConnection fails for a non-HTTP address, and the catch below
				// handles that failure.
				con =  (HttpURLConnection) NBSInstrumentation.openConnection(openConnection);
				con.setConnectTimeout(5000);
				con.setRequestMethod("GET");
				con.setRequestProperty("Accept",
						"image/gif, image/jpeg, image/pjpeg, image/pjpeg, */*");
				con.setRequestProperty("Accept-Language", "zh-CN");
				con.setRequestProperty("Charset", "UTF-8");
				con.setRequestProperty("Connection", "close");
				con.connect();
				// Only a 200 response is saved; any other code leaves the item on the default
				// icon.
				if (con.getResponseCode() == 200) {
					InputStream inputStream = con.getInputStream();
					int len = 0;
					byte buf[] = new byte[1024];
					String img = fileName(info.getImg());
					try {
						FileOutputStream fileOutputStream = new FileOutputStream(
								CtxStorageUtils.wxservicePath + img);
						// The nested finally blocks close the file stream and then the network
						// stream, even when a read or a write throws.
						try {
							while ((len = inputStream.read(buf, 0, 1024)) != -1) {
								fileOutputStream.write(buf, 0, len);
							}
						} finally {
							fileOutputStream.close();
						}
					} finally {
						inputStream.close();
					}
					// Setting the subtitle lets later bindImage calls find the file, and the DAO
					// update stores the path against getOrder.
					info.setSubtitle(CtxStorageUtils.wxservicePath + img);
					store.updatePlatformIcon(CtxStorageUtils.wxservicePath + img, info.getOrder());
					// handler
					Message msg = imageHandler.obtainMessage();
					msg.what = 0;
					msg.obj = info;
					// The message carries the item itself, so the handler can locate its row on
					// its own thread.
					imageHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				// A failure is only printed, and the row stays on the default icon until a later
				// bind starts another download.
				e.printStackTrace();
			} finally {
				if (con != null) {
					con.disconnect();
				}

			}

		}

		private String fileName(String img) {
			// Takes the text after the last slash, so a/b/logo.png gives logo.png; an address that
			// ends in a slash gives an empty name.
			return img.substring(img.lastIndexOf("/") + 1);
		}

	}

	private static class ImageLoadHandler extends Handler {
		private ServiceCodeAdapter adapter;
		private ListView listView;

		public ImageLoadHandler(ServiceCodeAdapter adapter, ListView listView) {
			this.adapter = adapter;
			this.listView = listView;
		}

		@Override
		public void handleMessage(Message msg) {
			AppAccount info = (AppAccount) msg.obj;
			// getPosition finds the item's adapter index, and subtracting the first visible
			// position maps it to a child. For example, index 12 with first visible position 10 is
			// child 2.
			int index = adapter.getPosition(info);
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			View view = listView.getChildAt(index - firstVisiblePosition);
			// An off-screen row, or an item no longer in the adapter (index -1), yields null, so
			// nothing is drawn; getView loads the saved file when the row is next bound.
			if (view != null) {
				ImageView imageView = (ImageView)view.findViewById(R.id.service_code_item_img);
				File imgFile = new File(info.getSubtitle());
				if (imgFile.exists()) {
					Bitmap bitmap = ImageUtils.decodeSmallBitmap(imgFile
							.getAbsolutePath());
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}
}
