/*
 * Browses external storage, starting at the storage root, and lists the entries through
 * FileListAdapter. A tapped file is opened with an intent chosen by its extension. The right title
 * button toggles batch mode by swapping in a new adapter over the same files list. Batch mode
 * shows checkboxes for files and hides the forward buttons. Back relists currentDir and moves it
 * to its parent, or closes the screen when currentDir is null or nameless.
 */
package com.cyroza.ecloud.im.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class SDActivity extends BaseActivity {
	/**
	 * Shared with every FileListAdapter built here. It is refilled in place rather than replaced,
	 * so notifyDataSetChanged on the current adapter shows the new entries.
	 */
	List<FileItem> files;
	private File[] fileArray;
	private ListView fileListView;
	private TextView forwardView;
	private LinearLayout buttonLayout;
	private FileListAdapter adapter;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_sd);
		fileListView = (ListView) findViewById(R.id.sd_listview);
		buttonLayout = (LinearLayout) findViewById(R.id.sd_layout_button);
		forwardView = (TextView) findViewById(R.id.sd_forward);
		emptyView = (TextView) findViewById(R.id.empty_file);
		initTitleBar();
		setTitleText(R.string.file_selection);
		setRightButtonText(getString(R.string.batch));
		forwardView.setOnClickListener(new SDForwardClickListener(this));

		// Null when external storage is not mounted.
		fileArray = listRootFiles();

		files = new ArrayList<FileItem>();
		// No external storage mounted leaves the list empty
		if (fileArray != null) {
			for (int i = 0; i < fileArray.length; i++) {
				files.add(new FileItem(fileArray[i], fileArray[i].getName(), false));
			}
		}
		// Starts in normal mode: no checkboxes, and forward buttons shown for files.
		adapter = new FileListAdapter(this, files, false);
		fileListView.setAdapter(adapter);
	}

	@Override
	protected String getPageName() {
		return null;
	}

	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		// The button's own text is the mode flag. The batch label means normal mode is active, so
		// this branch enters batch mode and relabels the button to cancel; the other branch
		// returns to normal.
		if (getString(R.string.batch).equals(rightButton.getText())) {
			buttonLayout.setVisibility(View.VISIBLE);
			setRightButtonText(getString(R.string.cancel));
			// A fresh adapter is needed because batchMode is fixed per instance. Checked states
			// live in the FileItem objects, so they survive the swap.
			adapter = new FileListAdapter(this, files, true);
			fileListView.setAdapter(adapter);
		} else {
			buttonLayout.setVisibility(View.GONE);
			setRightButtonText(getString(R.string.batch));
			adapter = new FileListAdapter(this, files, false);
			fileListView.setAdapter(adapter);

		}
	}

	/**
	 * Returns FileItems for the sorted storage root, logging each name, or null when storage is
	 * not mounted.
	 */
	private List<FileItem> listExternalFiles() {
		List<FileItem> externalFiles = null;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			externalFiles = new ArrayList<FileItem>();
			File[] files = FileUtils.sortFiles(Environment.getExternalStorageDirectory().listFiles());

			Log.e("long", files.length + "");
			for (int i = 0; i < files.length; i++) {
				externalFiles.add(new FileItem(files[i], files[i].getName(), false));
				Log.e("long", files[i].getName());
			}
			return externalFiles;
		}

		return null;
	}

	private File[] listRootFiles() {
		File[] rootFiles = null;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File appDirectory = Environment.getExternalStorageDirectory();
			rootFiles = FileUtils.sortFiles(appDirectory.listFiles());
			rootFiles = FileUtils.sortFiles(rootFiles);
			return rootFiles;
		}
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Example: with currentDir at /a/b, Back lists /a/b and sets currentDir to /a, so the
			// next Back lists /a. A null or nameless currentDir finishes the activity instead.
			if (currentDir != null && !currentDir.getName().equals("")) {
				fileArray = currentDir.listFiles();
				fileArray = FileUtils.sortFiles(fileArray);
				files.clear();
				for (int i = 0; i < fileArray.length; i++) {
					files.add(new FileItem(fileArray[i], fileArray[i].getName(), false));
				}
				adapter.notifyDataSetChanged();
				currentDir = currentDir.getParentFile();
				return false;
			} else {
				finish();
			}
		}
		return false;
	}

	/**
	 * The directory that Back lists next; null, or a file with an empty name, makes Back close the
	 * screen.
	 */
	File currentDir;

	/**
	 * batchMode is fixed per instance; onRightButtonClick swaps in a new adapter instead of changing
	 * it.
	 */
	class FileListAdapter extends BaseAdapter {
		Context context;
		List<FileItem> items;
		boolean batchMode;
		final SDActivity activity = SDActivity.this;
		/**
		 * Formats times such as "03/07  14:05"; it is used only from getView.
		 */
		private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd  HH:mm");

		public FileListAdapter(Context context, List<FileItem> items, boolean batchMode) {
			this.context = context;
			this.items = items;
			this.batchMode = batchMode;
		}

		/**
		 * Swaps the list reference without notifying the view; the caller must call
		 * notifyDataSetChanged.
		 */
		public void setItems(List<FileItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, and getItem then returns null instead of throwing.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled: findViewById runs only when a row is inflated, and reused rows
			// take their cached views from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_sd, null);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_img);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.item_title);
				viewHolder.forwardButton = (Button) convertView.findViewById(R.id.item_forward);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.item_time);
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cb);
				viewHolder.sizeView = (TextView) convertView.findViewById(R.id.item_size);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			FileItem item = items.get(position);
			// Each visibility is set on both branches because rows are recycled. A directory row
			// reused for a file must get its size, time and forward button back.
			if (item.getFile().isDirectory()) {
				viewHolder.icon.setBackgroundResource(R.drawable.folder_);
				viewHolder.forwardButton.setVisibility(View.GONE);
				viewHolder.sizeView.setVisibility(View.GONE);
				viewHolder.timeView.setVisibility(View.GONE);
			} else {
				viewHolder.icon.setBackgroundResource(ImageUtils.getFileIconRes(item.getFile().getName(), context));
				viewHolder.forwardButton.setVisibility(View.VISIBLE);
				viewHolder.sizeView.setVisibility(View.VISIBLE);
				viewHolder.timeView.setVisibility(View.VISIBLE);
				viewHolder.sizeView
						.setText(ECloudApp.getInstance().getResources().getString(R.string.file_size) + "    " + CtxStorageUtils.formatFileSize(item.getFile().length()));
				viewHolder.timeView.setText(dateFormat.format(new Date(item.getFile().lastModified())));
			}
			viewHolder.titleView.setText(item.getFile().getName());

			// The checkbox mirrors FileItem.getEnabled and is made non-clickable, so taps go to
			// the row's click listener rather than toggling the box.
			viewHolder.checkBox.setChecked(item.getEnabled());
			viewHolder.checkBox.setClickable(false);
			// In batch mode the forward button is hidden on every row, overriding the visibility
			// set above, and checkboxes appear only on files.
			if (batchMode) {
				if (item.getFile().isDirectory()) {
					viewHolder.checkBox.setVisibility(View.GONE);
				} else {
					viewHolder.checkBox.setVisibility(View.VISIBLE);
				}
				viewHolder.forwardButton.setVisibility(View.GONE);
			} else {
				viewHolder.checkBox.setVisibility(View.GONE);
			}
			// Listeners are recreated on every bind, so a recycled row acts on its current item
			// and position.
			viewHolder.forwardButton.setOnClickListener(new SDFileForwardListener(this, item));
			convertView.setOnClickListener(new SdFileItemClickListener(this, position));
			return convertView;
		}

		/**
		 * Shows file_not_exist if the file is gone. Otherwise the full path is tested against each
		 * extension array in order, and the first match starts its intent, so a path matching two
		 * arrays uses the earlier one. No match, or an exception such as no activity handling the
		 * intent, shows file_cannot_open.
		 */
		void openFile(FileItem item) {
			File f = item.getFile();
			if (!f.exists()) {
				Toast.makeText(context, ECloudApp.getInstance().getResources().getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
			} else {
				String outputFilePath = f.toString();
				try {
					if (endsWithAny(outputFilePath, context.getResources().getStringArray(R.array.fileEndingImage))) {
						Intent intent = FileIntentFactory.getImageFileIntent(f);
						context.startActivity(intent);
					} else if (endsWithAny(outputFilePath, context.getResources().getStringArray(R.array.fileEndingWebText))) {
						Intent intent = FileIntentFactory.getHtmlFileIntent(f);
						context.startActivity(intent);
					} else if (endsWithAny(outputFilePath, context.getResources().getStringArray(R.array.fileEndingPackage))) {
						Intent intent = FileIntentFactory.getApkFileIntent(f);
						context.startActivity(intent);
					} else if (endsWithAny(outputFilePath, context.getResources().getStringArray(R.array.fileEndingAudio))) {
						Intent intent = FileIntentFactory.getAudioFileIntent(f);
						context.startActivity(intent);
					} else if (endsWithAny(outputFilePath, context.getResources().getStringArray(R.array.fileEndingVideo))) {
						Intent intent = FileIntentFactory.getVideoFileIntent(f);
						context.startActivity(intent);
					} else if (endsWithAny(outputFilePath, context.getResources().getStringArray(R.array.fileEndingText))) {
						Intent intent = FileIntentFactory.getTextFileIntent(f);
						context.startActivity(intent);
					} else if (endsWithAny(outputFilePath, context.getResources().getStringArray(R.array.fileEndingPdf))) {
						Intent intent = FileIntentFactory.getPdfFileIntent(f);
						context.startActivity(intent);
					} else if (endsWithAny(outputFilePath, context.getResources().getStringArray(R.array.fileEndingWord))) {
						Intent intent = FileIntentFactory.getWordFileIntent(f);
						context.startActivity(intent);
					} else if (endsWithAny(outputFilePath, context.getResources().getStringArray(R.array.fileEndingExcel))) {
						Intent intent = FileIntentFactory.getExcelFileIntent(f);
						context.startActivity(intent);
					} else if (endsWithAny(outputFilePath, context.getResources().getStringArray(R.array.fileEndingPPT))) {
						Intent intent = FileIntentFactory.getPptFileIntent(f);
						context.startActivity(intent);
					} else {
						Toast.makeText(context, ECloudApp.getInstance().getResources().getString(R.string.file_cannot_open), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(context, ECloudApp.getInstance().getResources().getString(R.string.file_cannot_open), Toast.LENGTH_SHORT).show();
				}

			}
		}

		/**
		 * endsWith is case-sensitive, so ".JPG" matches only if an array lists that exact form; an
		 * empty array gives false.
		 */
		private boolean endsWithAny(String outputFilePath, final String[] fileEndings) {
			boolean result = false;
			for (String ending : fileEndings) {
				if (outputFilePath.endsWith(ending)) {
					result = true;
					break;
				}
			}
			return result;
		}

		/**
		 * Holds the cached child views of one item_sd row; it is stored as the row's tag.
		 */
		class ViewHolder {
			ImageView icon;
			TextView titleView;
			Button forwardButton;
			TextView timeView;
			CheckBox checkBox;
			TextView sizeView;
		}
	}
}
