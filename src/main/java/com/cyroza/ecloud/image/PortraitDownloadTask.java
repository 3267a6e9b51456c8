/*
 * Downloads one user's portrait on its own thread and broadcasts where it is stored.
 * MessageHandler starts it for result code 1. On success the album time is saved for that user
 * before the local path is broadcast. On failure the same action goes out with an empty path, so
 * receivers get a reply either way.
 */
package com.cyroza.ecloud.image;

import android.content.Intent;

import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.AlbumDownLoad;
import com.cyroza.ecloud.utils.CtxStorageUtils;

class PortraitDownloadTask implements Runnable {
	final MessageHandler handler;

	private final int portraitId;
	private final int albumTime;

	/**
	 * The second argument becomes portraitId and the third becomes albumTime.
	 */
	PortraitDownloadTask(MessageHandler handler, int portraitId, int albumTime) {
		this.handler = handler;
		this.portraitId = portraitId;
		this.albumTime = albumTime;
	}

	@Override
	public void run() {
		AlbumDownLoad download = new AlbumDownLoad(handler.manager.context);
		boolean result = download.downloadAlbum(handler.manager.app.getDataManager()
				.getUserId(), portraitId, 1);
		if (result) {
			// Recorded only after a successful download, so a failed one leaves the stored time
			// untouched.
			OrganizationDao.getInstance().saveLocalAlbumTime(portraitId, albumTime);
			String path = CtxStorageUtils.getLocalFilePath(portraitId);
			Intent intent = new Intent();
			intent.setAction("com.wanda.ecloud.im.getportrait");
			intent.putExtra("image", path);
			handler.manager.context.sendBroadcast(intent);
		} else {
			Intent intent = new Intent();
			intent.setAction("com.wanda.ecloud.im.getportrait");
			intent.putExtra("image", "");
			handler.manager.context.sendBroadcast(intent);
		}
	}
}
