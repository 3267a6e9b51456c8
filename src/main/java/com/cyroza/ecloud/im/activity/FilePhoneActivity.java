/*
 * Lists the entries of the filesystem root in a ListView, wrapping each File in a FileItem that
 * the inner FileAdapter renders. The activity owns the `files` list and hands that same instance
 * to every adapter it builds, so refilling it in place and notifying the adapter updates the
 * screen. The title bar's right button switches batch mode by replacing the adapter with one whose
 * batchMode is flipped, and shows or hides the bottom button row. Row and forward taps are passed
 * to listener objects built from the adapter plus the position or item. Back relists `currentDir`
 * and steps it up to its parent, or closes the screen when there is none.
 */
package com.cyroza.ecloud.im.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.data.FileItem;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.FileIntentFactory;
import com.cyroza.ecloud.utils.FileUtils;
import com.cyroza.ecloud.utils.ImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FilePhoneActivity extends BaseActivity {

	private ListView listView;
	private LinearLayout buttonLayout;
	private TextView forwardView;
	private TextView emptyView;

	/**
	 * Shared with every FileAdapter by reference; clear() and add() on this list, followed by
	 * notifyDataSetChanged, are how onKeyDown swaps the visible entries.
	 */
	List<FileItem> files;
	private FileAdapter adapter;
	/**
	 * Stays null until something outside onCreate assigns it; while null, back simply finishes the
	 * activity.
	 */
	File currentDir;
	private File[] currentFiles;

	public static final String ROOT_PATH = "/";

	/**
	 * Binds FileItem rows to the item_phone layout and opens files by their path suffix; its
	 * batchMode is fixed once the adapter is built.
	 */
	class FileAdapter extends BaseAdapter {

		/**
		 * Month/day and time only, with no year, e.g. "03/07  14:05".
		 */
		private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd  HH:mm");
		boolean batchMode;
		final FilePhoneActivity activity = FilePhoneActivity.this;

		public FileAdapter(Context context, List<FileItem> files, boolean batchMode) {
			super();
			this.context = context;
			this.files = files;
			this.batchMode = batchMode;
		}

		private Context context;

		List<FileItem> files;

		public void setFiles(List<FileItem> files) {
			this.files = files;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView draws no rows instead of failing.
			return files == null ? 0 : files.size();
		}

		@Override
		public Object getItem(int position) {
			return files == null ? null : files.get(position);
		}

		@Override
		public long getItemId(int id) {
			// Ids are the row positions themselves.
			return id;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convView, ViewGroup parentView) {
			ViewHolder holder = null;
			// Standard row recycling: a fresh row is inflated and its child views are cached in a
			// ViewHolder tag, and a recycled row reuses that tag.
			if (convView == null) {
				holder = new ViewHolder();
				convView = LayoutInflater.from(context).inflate(R.layout.item_phone, null);
				holder.icon = (ImageView) convView.findViewById(R.id.item_phone_img);
				holder.titleView = (TextView) convView.findViewById(R.id.item_phone_title);
				holder.sizeView = (TextView) convView.findViewById(R.id.item_phone_size);
				holder.timeView = (TextView) convView.findViewById(R.id.item_phone_time);
				holder.forwardView = (TextView) convView.findViewById(R.id.item_phone_forward);
				holder.checkBox = (CheckBox) convView.findViewById(R.id.item_phone_cb);
				convView.setTag(holder);
			} else {
				holder = (ViewHolder) convView.getTag();
			}
			final FileItem item = files.get(position);
			// Folders show only icon and name; size, time and the forward action apply only to
			// plain files.
			if (item.getFile().isDirectory()) {
				holder.icon.setBackgroundResource(R.drawable.folder_);
				holder.forwardView.setVisibility(View.GONE);
				holder.sizeView.setVisibility(View.GONE);
				holder.timeView.setVisibility(View.GONE);
			} else {
				holder.icon.setBackgroundResource(ImageUtils.getFileIconRes(item.getFile().getName(), context));
				holder.forwardView.setVisibility(View.VISIBLE);
				holder.sizeView.setVisibility(View.VISIBLE);
				holder.timeView.setVisibility(View.VISIBLE);
				// The label and the formatted size are joined by four spaces.
				holder.sizeView.setText(ECloudApp.getInstance().getResources().getString(R.string.file_size)
						+ "    " + CtxStorageUtils.formatFileSize(item.getFile().length()));
				holder.timeView.setText(dateFormat.format(new Date(item.getFile().lastModified())));
			}
			holder.titleView.setText(item.getFile().getName());
			// The checkbox only mirrors the item's enabled flag; since it is not clickable, taps
			// fall through to the row's click listener.
			holder.checkBox.setChecked(item.getEnabled());
			holder.checkBox.setClickable(false);
			// In batch mode only plain files get a checkbox and forwarding is hidden on every row;
			// outside batch mode no checkbox shows.
			if (batchMode) {
				if (item.getFile().isDirectory()) {
					holder.checkBox.setVisibility(View.GONE);
				} else {
					holder.checkBox.setVisibility(View.VISIBLE);
				}
				holder.forwardView.setVisibility(View.GONE);
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
			// Listeners are rebuilt on each bind because a recycled row may now show a different
			// item and position.
			holder.forwardView.setOnClickListener(new PhoneItemForwardListener(this, item));
			convView.setOnClickListener(new PhoneItemClickListener(this, position));
			return convView;
		}

		/**
		 * Shows a "not exist" toast for a missing file; otherwise tests the full path against the
		 * resource suffix lists in a fixed order (image, web text, package, audio, video, text,
		 * pdf, word, excel, ppt), and the first match decides the Intent. No match, or any
		 * exception from building or starting the Intent (such as ActivityNotFoundException when
		 * no app handles it), gives the "cannot open" toast.
		 */
		void openFile(FileItem item) {
			File file = item.getFile();
			if (!file.exists()) {
				Toast.makeText(context, ECloudApp.getInstance().getResources().getString(R.string.file_not_exist),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The whole path string is tested, and String.endsWith is case-sensitive, so a suffix
			// must match letter case exactly.
			String end = file.toString();
			// 用来开启文件的Intent对象
			Intent openIntent = null;
			try {
				if (matchesAnyExtension(end, context.getResources().getStringArray(R.array.fileEndingImage))) {
					openIntent = FileIntentFactory.getImageFileIntent(file);
					context.startActivity(openIntent);
				} else if (matchesAnyExtension(end, context.getResources().getStringArray(
						R.array.fileEndingWebText))) {
					openIntent = FileIntentFactory.getHtmlFileIntent(file);
					context.startActivity(openIntent);
				} else if (matchesAnyExtension(end, context.getResources().getStringArray(
						R.array.fileEndingPackage))) {
					openIntent = FileIntentFactory.getApkFileIntent(file);
					context.startActivity(openIntent);
				} else if (matchesAnyExtension(end, context.getResources().getStringArray(
						R.array.fileEndingAudio))) {
					openIntent = FileIntentFactory.getAudioFileIntent(file);
					context.startActivity(openIntent);
				} else if (matchesAnyExtension(end, context.getResources().getStringArray(
						R.array.fileEndingVideo))) {
					openIntent = FileIntentFactory.getVideoFileIntent(file);
					context.startActivity(openIntent);
				} else if (matchesAnyExtension(end, context.getResources().getStringArray(R.array.fileEndingText))) {
					openIntent = FileIntentFactory.getTextFileIntent(file);
					context.startActivity(openIntent);
				} else if (matchesAnyExtension(end, context.getResources().getStringArray(R.array.fileEndingPdf))) {
					openIntent = FileIntentFactory.getPdfFileIntent(file);
					context.startActivity(openIntent);
				} else if (matchesAnyExtension(end, context.getResources().getStringArray(R.array.fileEndingWord))) {
					openIntent = FileIntentFactory.getWordFileIntent(file);
					context.startActivity(openIntent);
				} else if (matchesAnyExtension(end, context.getResources().getStringArray(R.array.fileEndingExcel))) {
					openIntent = FileIntentFactory.getExcelFileIntent(file);
					context.startActivity(openIntent);
				} else if (matchesAnyExtension(end, context.getResources().getStringArray(R.array.fileEndingPPT))) {
					openIntent = FileIntentFactory.getPptFileIntent(file);
					context.startActivity(openIntent);
				} else {
					Toast.makeText(context,
							ECloudApp.getInstance().getResources().getString(R.string.file_cannot_open),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(context, ECloudApp.getInstance().getResources().getString(R.string.file_cannot_open),
						Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Returns true at the first ending that `name` ends with, and false when none does or the
		 * array is empty.
		 */
		private boolean matchesAnyExtension(String name, String[] endings) {
			boolean matched = false;
			for (String ending : endings) {
				if (name.endsWith(ending)) {
					matched = true;
					break;
				}
			}
			return matched;
		}

		class ViewHolder {
			ImageView icon;
			TextView titleView;
			TextView sizeView;
			TextView timeView;
			TextView forwardView;
			CheckBox checkBox;
		}
	}

	/**
	 * The views are bound and the title bar is set up before the root listing is loaded into the
	 * adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_phone);
		listView = (ListView) findViewById(R.id.phone_listview);
		buttonLayout = (LinearLayout) findViewById(R.id.phone_layout_button);
		forwardView = (TextView) findViewById(R.id.phone_forward);
		emptyView = (TextView) findViewById(R.id.phone_empty_file);
		initTitleBar();
		setTitleText(R.string.file_selection);
		setRightButtonText(getString(R.string.batch));
		forwardView.setOnClickListener(new PhoneForwardClickListener(this));
		
		currentFiles = loadRootFiles();
		files = new ArrayList<FileItem>();
		for (int i = 0; i < currentFiles.length; i++) {
			// Each entry uses the file's own name as its label.
			files.add(new FileItem(currentFiles[i], currentFiles[i].getName(), false));
		}
		// The first adapter starts outside batch mode.
		adapter = new FileAdapter(this, files, false);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		if (getString(R.string.batch).equals(rightButton.getText())) {
			buttonLayout.setVisibility(View.VISIBLE);
			setRightButtonText(getString(R.string.cancel));
			adapter = new FileAdapter(this, files, true);
			listView.setAdapter(adapter);
		} else {
			buttonLayout.setVisibility(View.GONE);
			setRightButtonText(getString(R.string.batch));
			adapter = new FileAdapter(this, files, false);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Lists ROOT_PATH and passes the result through FileUtils.sortFiles twice.
	 */
	private File[] loadRootFiles() {
		File[] files = FileUtils.sortFiles((new File(ROOT_PATH).listFiles()));
		files = FileUtils.sortFiles(files);
		return files;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; every other key keeps the default behaviour.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// With no current directory, back closes the screen. Otherwise currentDir (the folder shown
		// before the last tap) is relisted and then moved to its parent; "/" is relisted too, and its
		// null parent closes the screen on the next back. Returning false reports the key as not
		// consumed.
		if (currentDir == null || currentDir.getAbsolutePath() == null
				|| currentDir.getAbsolutePath() == "/") {
			finish();
		} else {
			currentFiles = FileUtils.sortFiles((currentDir.listFiles()));
			// The shared list is refilled in place rather than replaced, so the current adapter
			// picks up the change.
			files.clear();
			for (int i = 0; i < currentFiles.length; i++) {
				files.add(new FileItem(currentFiles[i], currentFiles[i].getName(), false));
			}
			adapter.notifyDataSetChanged();
			currentDir = currentDir.getParentFile();
		}
		return false;
	}

	@Override
	protected String getPageName() {
		return null;
	}
}
