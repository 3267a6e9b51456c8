/*
 * Lets the user choose the chat background from the bundled set, from the gallery or from a new
 * camera photo. The resulting Drawable is kept in a static field that other code reads through
 * getBackgroundDrawable. Each option starts another activity for a result: ChatBgSelectActivity
 * for the bundled set, while a gallery or camera file path is passed on to ChatBgPictureActivity,
 * whose returned path becomes the setting. onActivityResult routes by request code, updates
 * SessionManager's settings and the per-user preference key, and rebuilds the drawable;
 * setBackground maps a stored name to a drawable without needing an activity.
 */
package com.cyroza.ecloud;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyroza.ecloud.im.activity.ChatBgPictureActivity;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.FileLogger;
import com.cyroza.ecloud.utils.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;

/**
 * 聊天设置
 * 
 */
@NBSInstrumented
public class ChatSettingActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "ChatSettingActivity";
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so each must
	 * stay distinct.
	 */
	private final int requestDefault = 1;
	private final int requestAlbum = 2;
	private final int requestCamera = 3;
	private final int requestCrop = 4;

	private RelativeLayout defaultBgLayout, albumBgLayout, photoBgLayout;

	private String bgFolderName = "chat_backgroud_img";

	/**
	 * Static so it outlives this screen and is shared with any code that calls
	 * getBackgroundDrawable or setBackground.
	 */
	private static Drawable backgroundDrawable;

	private String currentBg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_setting);

		initTitleBar();
		showBackButton();
		setTitleText(getResources().getString(R.string.wanxin_setting_chat_bg));

		initViews();
	}

	private void initViews() {
		defaultBgLayout = (RelativeLayout) findViewById(R.id.default_bg_layout);
		defaultBgLayout.setOnClickListener(this);
		albumBgLayout = (RelativeLayout) findViewById(R.id.album_bg_layout);
		albumBgLayout.setOnClickListener(this);
		photoBgLayout = (RelativeLayout) findViewById(R.id.photo_bg_layout);
		photoBgLayout.setOnClickListener(this);

		currentBg = SessionManager.getSettings().getChatBg();
		// An empty setting uses the bundled default; the bundled names and image paths go through
		// setBackground.
		if (currentBg.length() == 0) {
			backgroundDrawable = getResources().getDrawable(R.drawable.chat_bg_default);
		} else if (currentBg.equals("")) {
			backgroundDrawable = getResources().getDrawable(R.drawable.chat_bg_default);
		} else {
			setBackground(currentBg);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		int id = v.getId();
		if (id == R.id.album_bg_layout) {
			// Both external picks need mounted external storage with at least 2 MB free; otherwise
			// only a toast is shown and nothing is started.
			if (!CtxStorageUtils.isExternalStorageMounted()) {
				showToast("SD卡未准备");
			} else if (CtxStorageUtils.getAvailableSdCardMb() < 2l) {
				showToast("SD卡空间不足");
			} else {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, requestAlbum);
			}
		} else if (id == R.id.photo_bg_layout) {
			if (!CtxStorageUtils.isExternalStorageMounted()) {
				showToast("SD卡未准备");
			} else if (CtxStorageUtils.getAvailableSdCardMb() < 2l) {
				showToast("SD卡空间不足");
			} else {
				// The folder is created first because the camera is told to write straight to
				// mypicture.jpg inside it, under ctxRootPath, the user account and
				// chat_backgroud_img/images.
				String dirPath = CtxStorageUtils.ctxRootPath + "/" + userAccount + "/" + bgFolderName + "/images/";
				File file = new File(dirPath);
				if(!file.exists()){
					file.mkdirs();
				}
				final String photoPath = dirPath + "/mypicture.jpg";
				Uri mCaptureUri = Uri.fromFile(new File(photoPath));
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureUri);
				startActivityForResult(intent, requestCamera);
			}
		} else if (id == R.id.default_bg_layout) {
			Intent intent = new Intent(this, ChatBgSelectActivity.class);
			startActivityForResult(intent, requestDefault);
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled pick, is ignored and leaves the
		// background unchanged.
		if (resultCode == RESULT_OK) {
			SharedPreferences preferences = getSharedPreferences(SessionManager.getResources().getString(R.string.packagename), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			switch (requestCode) {
			case requestDefault:
				Bitmap bitmap = null;
				// ChatBgSelectActivity has already written the setting; an empty one is stored as
				// chat_bg_default, and any value that is not a bundled name is treated as an image
				// file path and decoded.
				if (SessionManager.getSettings().getChatBg().length() == 0) {
					backgroundDrawable = getResources().getDrawable(R.drawable.chat_bg_default);
					currentBg = "chat_bg_default";
				} else {
					currentBg = SessionManager.getSettings().getChatBg();
					if (currentBg.equals("") || currentBg.equals("chat_bg_default")) {
						backgroundDrawable = getResources().getDrawable(R.drawable.chat_bg_default);
					} else if (currentBg.equals("chat_bg_default1")) {
						backgroundDrawable = getResources().getDrawable(R.drawable.chat_bg_default1);
					} else if (currentBg.equals("chat_bg_default2")) {
						backgroundDrawable = getResources().getDrawable(R.drawable.chat_bg_default2);
					} else {
						bitmap = ImageUtils.decodeScaledBitmap(currentBg);
						backgroundDrawable = new BitmapDrawable(bitmap);
					}
				}
				// Saved per user under the user id followed by chat_bg; for example, user 42 uses
				// the key 42chat_bg.
				editor.putString(SessionManager.getCurrentUser().getUserId() + "chat_bg", currentBg);
				System.out.println("bg:"+currentBg);
				editor.commit();
				break;
			case requestAlbum:
				String filePath = "";
				Uri selectedImage = data.getData();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					filePath = UserInfoActivity.getFilePath(getApplicationContext(), selectedImage);
				} else {
					if ("file".equals(selectedImage.getScheme())) {
						String imagePath = selectedImage.toString();
						filePath = imagePath.substring(imagePath.indexOf("file://") + "file://".length());
					} else if ("content".equals(selectedImage.getScheme())) {
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						filePath = cursor.getString(columnIndex);
						cursor.close();
					}
				}

				// An unresolved path, including one from a scheme other than file or content, is
				// logged with the Uri and reported, and returning skips the crop step.
				if (TextUtils.isEmpty(filePath)) {
					FileLogger.writeLog("ChatSettingActivity selectedImage.getScheme():" + selectedImage.getScheme() + ",selectedImage:" + selectedImage.toString());
					Toast.makeText(this, "图片解析失败", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(this, ChatBgPictureActivity.class);
				intent.putExtra("photo_path", filePath);
				startActivityForResult(intent, requestCrop);
				break;
			case requestCamera:
				// The camera wrote to the EXTRA_OUTPUT file chosen in onClick, so the path is
				// rebuilt in the same form here rather than read from data; the two constructions
				// must match.
				String dirPath = CtxStorageUtils.ctxRootPath + "/" + userAccount + "/" + bgFolderName + "/images/";
				final String photoPath = dirPath + "/mypicture.jpg";
				filePath = Uri.fromFile(new File(photoPath)).getPath();
				if (TextUtils.isEmpty(filePath)) {
					Toast.makeText(this, "图片解析失败", Toast.LENGTH_SHORT).show();
					return;
				}
				intent = new Intent(this, ChatBgPictureActivity.class);
				intent.putExtra("photo_path", filePath);
				startActivityForResult(intent, requestCrop);
				break;
			case requestCrop:
				// ChatBgPictureActivity returns the final image under the path extra, and that
				// path becomes the setting, the per-user preference and the drawable at once.
				String pathPhoto = data.getStringExtra("path");
				SessionManager.getSettings().setChatBg(pathPhoto);
				Bitmap bitmapPhoto = ImageUtils.decodeScaledBitmap(pathPhoto);
				backgroundDrawable = new BitmapDrawable(bitmapPhoto);
				editor.putString(SessionManager.getCurrentUser().getUserId()+"chat_bg", pathPhoto).commit();
				break;
			default:
				break;
			}
		}
	}

	public static Drawable getBackgroundDrawable() {
		return backgroundDrawable;
	}

	/**
	 * Uses the application's resources so it works without an activity; an empty name or
	 * chat_bg_default gives the first bundled image, and any other non-bundled name is decoded as
	 * a file path.
	 */
	public static void setBackground(String chatBg) {
		if (chatBg.equals("") || chatBg.equals("chat_bg_default")) {
			backgroundDrawable = ECloudApp.getInstance().getResources().getDrawable(R.drawable.chat_bg_default);
		} else if (chatBg.equals("chat_bg_default1")) {
			backgroundDrawable = ECloudApp.getInstance().getResources().getDrawable(R.drawable.chat_bg_default1);
		} else if (chatBg.equals("chat_bg_default2")) {
			backgroundDrawable = ECloudApp.getInstance().getResources().getDrawable(R.drawable.chat_bg_default2);
		} else {
			Bitmap bitmap = ImageUtils.decodeScaledBitmap(chatBg);
			backgroundDrawable = new BitmapDrawable(bitmap);
		}
	}

	@Override
	protected String getPageName() {
		return TAG;
	}
}
