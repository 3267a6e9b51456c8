package com.cyroza.ecloud.utils;

import com.cyroza.ecloud.model.DeviceProfile;

/**
 * 下载一个用户头像的线程: AvatarDownloadManager starts one per queued profile and gives its slot
 * back when the download ends.
 */
class AvatarDownloadTask implements Runnable {

	private final AvatarDownloadManager manager;
	private final DeviceProfile profile;

	AvatarDownloadTask(AvatarDownloadManager manager, DeviceProfile profile) {
		this.manager = manager;
		this.profile = profile;
	}

	@Override
	public void run() {
		try {
			AlbumDownLoad download = new AlbumDownLoad(manager.context);
			// Both callers construct the manager with the logged-in user's id, kept in maxTasks.
			if (download.downloadAlbum(manager.maxTasks, profile.getUserId(), 1)) {
				// The avatar time is saved only after a successful download.
				manager.store.saveLocalAlbumTime(profile.getUserId(), profile.getAvatarTime());
			}
		} finally {
			manager.limiter.release();
		}
	}
}
