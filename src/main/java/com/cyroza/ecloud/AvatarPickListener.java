/*
 * Handles the avatar source dialog: item 0 opens a picker for any image type, and item 1 starts
 * the camera writing to mypicture.jpg at the external storage root. Both paths first need mounted
 * external storage and a getAvailableSdCardMb result of at least 2. Otherwise toastMsg shows a
 * warning and nothing is launched. Results return to the activity under request code 1, 4 or 2.
 */
package com.cyroza.ecloud;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.cyroza.ecloud.utils.CtxStorageUtils;

import java.io.File;

class AvatarPickListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	AvatarPickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			if (!CtxStorageUtils.isExternalStorageMounted()) {
				this.activity.toastMsg("SD卡未准备");
			} else if (CtxStorageUtils.getAvailableSdCardMb() < 2L) {
				this.activity.toastMsg("SD卡空间不足");
			} else {
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*");
				intentFromGallery.setAction("android.intent.action.GET_CONTENT");
				// On API 19 and above the same picker intent uses request code 4 instead of 1, so
				// the result handler can treat each platform range separately.
				if (Build.VERSION.SDK_INT >= 19) {
					this.activity.startActivityForResult(intentFromGallery, 4);
				} else {
					this.activity.startActivityForResult(intentFromGallery, 1);
				}
			}
		} else if (which == 1) {
			if (!CtxStorageUtils.isExternalStorageMounted()) {
				this.activity.toastMsg("SD卡未准备");
			} else if (CtxStorageUtils.getAvailableSdCardMb() < 2L) {
				this.activity.toastMsg("SD卡空间不足");
			} else {
				// The camera is told through the output extra to write to this fixed file, so each
				// capture replaces the previous one.
				Uri cropUri = Uri.fromFile(new File(
						Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/mypicture.jpg"));
				Intent intentFromCapture = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				intentFromCapture.putExtra("output", cropUri);
				this.activity.startActivityForResult(intentFromCapture, 2);
			}
		}
		// The dialog is dismissed on every path, including the storage warnings and any index
		// other than 0 or 1.
		dialog.dismiss();
	}
}
