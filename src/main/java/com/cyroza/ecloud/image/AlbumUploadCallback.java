/*
 * Handles the end of an album upload. Success registers the manager's transfer listener for group
 * events, then sends property 15 with the current time; failure, or a RemoteException there,
 * reports 1 to responseThread.
 */
package com.cyroza.ecloud.image;

import android.os.RemoteException;
import android.util.Log;

import com.cyroza.ecloud.utils.AlbumUploader;

class AlbumUploadCallback implements AlbumUploader.UploadListener {
	final IMManager manager;

	AlbumUploadCallback(IMManager manager) {
		this.manager = manager;
	}

	@Override
	public void onSuccess(String resultInfo) {
		Log.i("AlbumUpload", "上传成功" + resultInfo);
		try {
			manager.communicationService.addGroupListener(manager.transferListener);
			// Whole seconds, e.g. 12345678 ms gives 12345.
			long time = System.currentTimeMillis() / 1000;
			manager.communicationService.setNickname(15, "" + time);
		} catch (RemoteException e) {
			Log.e("AlbumUpload", "失败", e);
			manager.responseThread.notifyResult(1);
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onProgress(int percent) {
	}

	@Override
	public void onFailure() {
		Log.i("AlbumUpload", "失败");
		manager.responseThread.notifyResult(1);
	}
}
