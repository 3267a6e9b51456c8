package com.cyroza.ecloud.im.multimage;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Toast;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册: the albums of the device's pictures, then the pictures of one album with check boxes. Up
 * to MultiImageUtil.MAX_SELECT pictures can be picked across albums, previewed in
 * PicturePreviewActivity and sent: the result is RESULT_OK with "paths", the picked pictures
 * compressed (or copied) into the images folder of the chat given as "chatid".
 */
@NBSInstrumented
public class GalleryActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener, PictureSelectAdapter.OnItemCheckListener {
	private static final String TAG = "GalleryActivity";
	private static final int REQUEST_PREVIEW = 1;

	private String chatId;
	private List<FolderModel> folders = new ArrayList<FolderModel>();
	private Map<String, List<PictureFolderItem>> folderPictures = new LinkedHashMap<String, List<PictureFolderItem>>();
	/** The album shown, or null while the albums are shown. */
	private List<PictureFolderItem> pictures;
	private FolderAdapter folderAdapter;
	private PictureSelectAdapter pictureAdapter;
	private CheckBox originalCheck;
	private Button previewButton;
	private Button sendButton;
	private long selectedSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chatId = getIntent().getStringExtra("chatid");
		loadPictures();
		showFolders();
	}

	@Override
	protected String getPageName() {
		return TAG;
	}

	/**
	 * Groups the device's pictures, newest first, by album; an album's cover is its newest picture.
	 */
	private void loadPictures() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " desc");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String folderName = cursor.getString(2);
			List<PictureFolderItem> list = folderPictures.get(folderName);
			if (list == null) {
				list = new ArrayList<PictureFolderItem>();
				folderPictures.put(folderName, list);
				FolderModel folder = new FolderModel();
				folder.setFolderName(folderName);
				folder.setImgPath(cursor.getString(1));
				folder.setCoverId(cursor.getLong(0));
				folders.add(folder);
			}
			PictureFolderItem item = new PictureFolderItem();
			item.setImageId(cursor.getLong(0));
			item.setFilePath(cursor.getString(1));
			list.add(item);
		}
		cursor.close();
		for (FolderModel folder : folders) {
			folder.setImgCount(String.valueOf(folderPictures.get(folder.getFolderName()).size()));
		}
	}

	/**
	 * Puts a page in place; each page has its own title bar, which BaseActivity looks up again.
	 */
	private void showPage(int layout, String title) {
		setContentView(layout);
		titleView = null;
		initTitleBar();
		setTitleText(title);
	}

	private void showFolders() {
		pictures = null;
		if (pictureAdapter != null) {
			pictureAdapter.clearCache();
			pictureAdapter = null;
		}
		showPage(R.layout.gallery_folder_layout, getString(R.string.picture_select_label));
		GridView gridView = (GridView) findViewById(R.id.gallery_gridview);
		folderAdapter = new FolderAdapter(this, folders, gridView);
		gridView.setAdapter(folderAdapter);
		gridView.setOnItemClickListener(this);
	}

	private void showPictures(FolderModel folder) {
		folderAdapter.clearCache();
		pictures = folderPictures.get(folder.getFolderName());
		showPage(R.layout.gallery_folder_list_layout, folder.getFolderName());
		GridView gridView = (GridView) findViewById(R.id.gallery_list_gridview);
		pictureAdapter = new PictureSelectAdapter(this, pictures, gridView);
		pictureAdapter.setListener(this);
		gridView.setAdapter(pictureAdapter);
		originalCheck = (CheckBox) findViewById(R.id.folder_list_item_check);
		previewButton = (Button) findViewById(R.id.pic_preview);
		sendButton = (Button) findViewById(R.id.pic_send);
		previewButton.setText(R.string.img_preview);
		previewButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		refreshBottom();
	}

	private ArrayList<PictureFolderItem> getSelected() {
		ArrayList<PictureFolderItem> selected = new ArrayList<PictureFolderItem>();
		for (List<PictureFolderItem> list : folderPictures.values()) {
			for (PictureFolderItem item : list) {
				if (item.isSelected()) {
					selected.add(item);
				}
			}
		}
		return selected;
	}

	private void refreshBottom() {
		int count = getSelected().size();
		originalCheck.setText(MultiImageUtil.formatSize(selectedSize));
		previewButton.setEnabled(count > 0);
		sendButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		sendButton.setText(String.format("发送(%d/%d)", count, MultiImageUtil.MAX_SELECT));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		showPictures(folders.get(position));
		NBSEventTraceEngine.onItemClickExit();
	}

	@Override
	public void onItemChecked(boolean isChecked, int position, CheckBox checkView) {
		PictureFolderItem item = pictures.get(position);
		if (isChecked && getSelected().size() > MultiImageUtil.MAX_SELECT) {
			item.setSelected(false);
			checkView.setChecked(false);
			Toast.makeText(this, getString(R.string.most_can_only_choose) + MultiImageUtil.MAX_SELECT + "张",
					Toast.LENGTH_SHORT).show();
			return;
		}
		long size = MultiImageUtil.getFileSize(item.getFilePath());
		selectedSize += isChecked ? size : -size;
		refreshBottom();
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (v.getId() == R.id.pic_send) {
			sendSelected();
		} else if (v.getId() == R.id.pic_preview && getSelected().size() > 0) {
			Intent intent = new Intent(this, PicturePreviewActivity.class);
			intent.putParcelableArrayListExtra("listData", getSelected());
			intent.putExtra("index", 0);
			intent.putExtra("imageSize", selectedSize);
			startActivityForResult(intent, REQUEST_PREVIEW);
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Applies the picks changed in the preview (matched by path) and sends when it asks to.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PREVIEW || resultCode != RESULT_OK || data == null) {
			return;
		}
		ArrayList<Parcelable> changed = data.getParcelableArrayListExtra("changeData");
		if (changed != null) {
			for (Parcelable p : changed) {
				PictureFolderItem change = (PictureFolderItem) p;
				for (List<PictureFolderItem> list : folderPictures.values()) {
					for (PictureFolderItem item : list) {
						if (item.getFilePath().equals(change.getFilePath())) {
							item.setSelected(change.isSelected());
						}
					}
				}
			}
		}
		selectedSize = 0;
		for (PictureFolderItem item : getSelected()) {
			selectedSize += MultiImageUtil.getFileSize(item.getFilePath());
		}
		if (pictureAdapter != null) {
			pictureAdapter.notifyDataSetChanged();
			refreshBottom();
		}
		if (data.getIntExtra("type", 0) == PicturePreviewActivity.TYPE_SEND) {
			sendSelected();
		}
	}

	private void sendSelected() {
		String compressPath = String.format(CtxStorageUtils.imagesPathFormat, userAccount, chatId);
		ArrayList<String> paths = new ArrayList<String>();
		for (PictureFolderItem item : getSelected()) {
			String path = MultiImageUtil.compressImage(item.getFilePath(), compressPath, 2);
			// not compressed: the picture itself is the user's, a copy in the chat's folder goes out
			if (item.getFilePath().equals(path))
				path = CtxStorageUtils.copyToFolder(path, compressPath);
			paths.add(path != null ? path : item.getFilePath());
		}
		Intent intent = new Intent();
		intent.putStringArrayListExtra("paths", paths);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onBackClick() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		if (pictures != null) {
			showFolders();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pictureAdapter != null) {
			pictureAdapter.clearCache();
		}
		if (folderAdapter != null) {
			folderAdapter.clearCache();
		}
	}
}
