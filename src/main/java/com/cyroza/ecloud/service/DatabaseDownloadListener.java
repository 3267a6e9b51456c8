/*
 * Turns DatabaseDownloader callbacks into messages on the service's uiHandler, so the outcome is
 * handled on that handler's thread instead of the downloader's. Progress updates are dropped.
 */
package com.cyroza.ecloud.service;

import android.os.Message;

import com.cyroza.ecloud.utils.DatabaseDownloader;

/**
 * 拷贝数据库或升级监听
 */
class DatabaseDownloadListener implements DatabaseDownloader.DatabaseDownloadListener {

	final CommunicationService service;

	DatabaseDownloadListener(CommunicationService service) {
		this.service = service;
	}

	@Override
	public void onProgress(int progress) {

	}

	@Override
	public void onDownloadSuccess() {
		System.out.println("databaseDownloadListener download===>onComplete");
		// The codes sent are 0 for download success, 1 for download failure, 2 for import success
		// and 3 for import failure. These match the branches in DatabaseCopyHandler.
		Message msg = service.uiHandler.obtainMessage();
		msg.what = 0;
		service.uiHandler.sendMessage(msg);
	}

	@Override
	public void onDownloadFailed() {
		Message msg = service.uiHandler.obtainMessage();
		msg.what = 1;
		service.uiHandler.sendMessage(msg);
	}

	@Override
	public void onImportSuccess() {
		Message msg = service.uiHandler.obtainMessage();
		msg.what = 2;
		service.uiHandler.sendMessage(msg);
	}

	@Override
	public void onImportFailed() {
		Message msg = service.uiHandler.obtainMessage();
		msg.what = 3;
		service.uiHandler.sendMessage(msg);
	}
}
