/*
 * Downloads one album for the logged-in user through AlbumDownLoad. It records the album's local
 * time in the contact store only when the download reports success.
 */
package com.cyroza.ecloud.service;

import com.cyroza.ecloud.utils.AlbumDownLoad;

/**
 * 下载相册的线程
 */
class AlbumDownloadTask implements Runnable {

	private final String albumIdText;
	private final int albumId;

	final CommunicationCallback outer;

	AlbumDownloadTask(CommunicationCallback outer, int albumId,
			String albumIdText) {
		this.outer = outer;
		this.albumId = albumId;
		this.albumIdText = albumIdText;
	}

	@Override
	public void run() {
		AlbumDownLoad download = new AlbumDownLoad(outer.service.app
				.getApplicationContext());
		boolean ret = download.downloadAlbum(outer.service.userId, albumId,
				1);
		if (ret) {
			// albumIdText must hold an int, or parseInt throws and the run ends without saving.
			outer.service.contactStore.saveLocalAlbumTime(albumId,
					Integer.parseInt(albumIdText));
		}
	}
}
