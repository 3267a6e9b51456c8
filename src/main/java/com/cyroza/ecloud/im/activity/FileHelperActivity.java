package com.cyroza.ecloud.im.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.TaskDetail;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.ContentDownloadManager;
import com.cyroza.ecloud.utils.FileIntentFactory;
import com.cyroza.ecloud.utils.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 文件助手: the files received in chats (im_file). A row downloads its file from the file server or
 * opens it; the search box filters by file name; batch mode checks rows to download, forward or
 * delete them together.
 */
public class FileHelperActivity extends BaseActivity {
	public static final String TAG = "FileHelperActivity";

	/** Ids of the files being downloaded, so a file is fetched once at a time. */
	private static final HashSet<Integer> downloading = new HashSet<Integer>();

	ChatStore database = ChatStore.getInstance();
	int parentId;
	List<TaskDetail> allFiles;
	/** The rows shown: allFiles filtered by the search text. */
	List<TaskDetail> selectedFiles = new ArrayList<TaskDetail>();
	Map<Long, View> itemViews = new HashMap<Long, View>();
	FileAdapter adapter;

	private EditText searchEdit;
	private Button batchButton;
	private View buttonLayout;
	private TextView downloadView, forwardView, deleteView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_helper);
		FileHelperClickListener clickListener = new FileHelperClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(clickListener);
		((TextView) findViewById(R.id.top_title_tv)).setText(R.string.file_helper);
		batchButton = (Button) findViewById(R.id.btn_cancel);
		batchButton.setText(R.string.batch);
		batchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleBatchMode();
			}
		});
		buttonLayout = findViewById(R.id.layout_button);
		downloadView = (TextView) findViewById(R.id.tv_download);
		forwardView = (TextView) findViewById(R.id.tv_forwarding);
		deleteView = (TextView) findViewById(R.id.tv_delete);
		downloadView.setOnClickListener(clickListener);
		forwardView.setOnClickListener(clickListener);
		deleteView.setOnClickListener(clickListener);
		searchEdit = (EditText) findViewById(R.id.et_search);
		searchEdit.addTextChangedListener(new FileHelperSearchWatcher(this));
		findViewById(R.id.iv_clear_input).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});

		parentId = userId;
		allFiles = database.queryAll(parentId);
		selectedFiles.addAll(allFiles);
		adapter = new FileAdapter(this, selectedFiles);
		((ListView) findViewById(R.id.list_file)).setAdapter(adapter);
		updateBatchButtons();
	}

	@Override
	protected String getPageName() {
		return TAG;
	}

	private void toggleBatchMode() {
		adapter.batchMode = !adapter.batchMode;
		if (!adapter.batchMode) {
			for (TaskDetail task : allFiles) {
				task.setPaused(false);
			}
		}
		batchButton.setText(adapter.batchMode ? R.string.cancel : R.string.batch);
		buttonLayout.setVisibility(adapter.batchMode ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
		updateBatchButtons();
	}

	/**
	 * The bottom buttons act on the checked rows, so they are enabled only while a row is checked.
	 */
	void updateBatchButtons() {
		boolean checked = false;
		for (TaskDetail task : selectedFiles) {
			checked |= task.isPaused();
		}
		downloadView.setEnabled(checked);
		forwardView.setEnabled(checked);
		deleteView.setEnabled(checked);
	}

	/**
	 * Downloads the file of a row, showing it as being downloaded until the task ends.
	 */
	static void downloadItem(FileHelperActivity activity, View row, TaskDetail task) {
		new DownloadTask(task).start();
		FileAdapter.ViewHolder holder = (FileAdapter.ViewHolder) row.getTag();
		if (holder != null && !task.isVisible()) {
			holder.actionButton.setText(R.string.chat_content_file_downing);
		}
	}

	/**
	 * Fetches a received file by its server token into the file's local path (or the user's
	 * attachment folder), records the path and redraws the file helper if it is showing.
	 */
	static class DownloadTask extends Thread {
		private final TaskDetail task;

		DownloadTask(TaskDetail task) {
			this.task = task;
		}

		@Override
		public void start() {
			synchronized (downloading) {
				if (task.isVisible() || !downloading.add(task.getId())) {
					return;
				}
			}
			super.start();
		}

		@Override
		public void run() {
			boolean ok = false;
			ECloudApp app = ECloudApp.getInstance();
			String path = task.getFileName();
			if (TextUtils.isEmpty(path)) {
				path = String.format(CtxStorageUtils.attachmentPathFormat, app.getDataManager().getIconUrl()) + task.getTag();
			}
			File file = new File(path);
			File partFile = new File(path + "_part");
			HttpURLConnection http = null;
			InputStream in = null;
			FileOutputStream out = null;
			try {
				file.getParentFile().mkdirs();
				URL url = new URL(app.getResources().getString(R.string.filedownload_url) + "/?token="
						+ task.getThumbnail() + ContentDownloadManager.buildBaseQuery());
				http = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
				http.setConnectTimeout(10000);
				http.setReadTimeout(30000);
				http.setRequestProperty("netsense", "netsense");
				http.setRequestProperty("Connection", "close");
				if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
					in = http.getInputStream();
					out = new FileOutputStream(partFile);
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					ok = partFile.renameTo(file);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (http != null) {
					http.disconnect();
				}
				partFile.delete();
			}
			if (ok) {
				task.setFileName(path);
				task.setVisible(true);
				ChatStore.getInstance().updateFilePath(task.getId(), path);
			}
			synchronized (downloading) {
				downloading.remove(task.getId());
			}
			final boolean done = ok;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (!done) {
						Toast.makeText(ECloudApp.getInstance(), R.string.download_fail, Toast.LENGTH_SHORT).show();
					}
					if (ECloudApp.getInstance().currentActivity instanceof FileHelperActivity) {
						((FileHelperActivity) ECloudApp.getInstance().currentActivity).adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	/** Rows of received files (here and in FileSelectActivity), with the time each was sent. */
	abstract static class FileListAdapter extends BaseAdapter {
		final List<TaskDetail> files;
		final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd  HH:mm");

		FileListAdapter(List<TaskDetail> files) {
			this.files = files;
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	class FileAdapter extends FileListAdapter {
		final FileHelperActivity activity;
		boolean batchMode;

		FileAdapter(FileHelperActivity activity, List<TaskDetail> files) {
			super(files);
			this.activity = activity;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_file_helper, null);
				holder = new ViewHolder();
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_file);
				holder.icon = (ImageView) convertView.findViewById(R.id.img_type);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.sizeView = (TextView) convertView.findViewById(R.id.tv_size);
				holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
				holder.actionButton = (Button) convertView.findViewById(R.id.btn_open);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TaskDetail task = files.get(position);
			activity.itemViews.put(task.getCreatedTime(), convertView);
			holder.icon.setImageResource(ImageUtils.getFileIconRes(task.getTag(), activity));
			holder.nameView.setText(task.getTag());
			holder.sizeView.setText(CtxStorageUtils.formatFileSize(task.getSortIndex()));
			holder.timeView.setText(dateFormat.format(new Date(task.getSendTime() * 1000L)));
			holder.checkBox.setVisibility(batchMode ? View.VISIBLE : View.GONE);
			holder.checkBox.setChecked(task.isPaused());
			holder.checkBox.setClickable(false);
			boolean loading;
			synchronized (downloading) {
				loading = downloading.contains(task.getId());
			}
			holder.actionButton.setText(task.isVisible() ? R.string.open
					: loading ? R.string.chat_content_file_downing : R.string.down);
			holder.actionButton.setOnClickListener(new FileHelperOpenListener(this, position));
			convertView.setOnClickListener(new FileHelperCheckListener(this, position));
			return convertView;
		}

		/**
		 * Opens a downloaded file with the viewer for its type.
		 */
		void openFile(TaskDetail task) {
			File file = new File(task.getFileName());
			Resources res = activity.getResources();
			if (!file.exists()) {
				Toast.makeText(activity, res.getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
				return;
			}
			String name = file.getName();
			Intent intent = null;
			if (endsWithAny(name, res.getStringArray(R.array.fileEndingImage))) {
				intent = FileIntentFactory.getImageFileIntent(file);
			} else if (endsWithAny(name, res.getStringArray(R.array.fileEndingWebText))) {
				intent = FileIntentFactory.getHtmlFileIntent(file);
			} else if (endsWithAny(name, res.getStringArray(R.array.fileEndingPackage))) {
				intent = FileIntentFactory.getApkFileIntent(file);
			} else if (endsWithAny(name, res.getStringArray(R.array.fileEndingAudio))) {
				intent = FileIntentFactory.getAudioFileIntent(file);
			} else if (endsWithAny(name, res.getStringArray(R.array.fileEndingVideo))) {
				intent = FileIntentFactory.getVideoFileIntent(file);
			} else if (endsWithAny(name, res.getStringArray(R.array.fileEndingText))) {
				intent = FileIntentFactory.getTextFileIntent(file);
			} else if (endsWithAny(name, res.getStringArray(R.array.fileEndingPdf))) {
				intent = FileIntentFactory.getPdfFileIntent(file);
			} else if (endsWithAny(name, res.getStringArray(R.array.fileEndingWord))) {
				intent = FileIntentFactory.getWordFileIntent(file);
			} else if (endsWithAny(name, res.getStringArray(R.array.fileEndingExcel))) {
				intent = FileIntentFactory.getExcelFileIntent(file);
			} else if (endsWithAny(name, res.getStringArray(R.array.fileEndingPPT))) {
				intent = FileIntentFactory.getPptFileIntent(file);
			}
			try {
				if (intent == null) {
					throw new IllegalArgumentException(name);
				}
				activity.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(activity, res.getString(R.string.file_cannot_open), Toast.LENGTH_SHORT).show();
			}
		}

		private boolean endsWithAny(String name, String[] endings) {
			for (String ending : endings) {
				if (name.endsWith(ending)) {
					return true;
				}
			}
			return false;
		}

		class ViewHolder {
			CheckBox checkBox;
			ImageView icon;
			TextView nameView;
			TextView sizeView;
			TextView timeView;
			Button actionButton;
		}
	}
}
