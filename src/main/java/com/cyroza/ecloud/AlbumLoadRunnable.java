/*
 * Runnable that downloads the album of AlbumViewActivity.contactId for the current user and
 * reports back through the activity's loadHandler. On success it sends message 0 with the contact
 * id in obj; on failure it sends empty message 1.
 */
package com.cyroza.ecloud;

import android.os.Message;

import com.cyroza.ecloud.utils.AlbumDownLoad;

class AlbumLoadRunnable implements Runnable {
	final AlbumViewActivity activity;

	AlbumLoadRunnable(AlbumViewActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (new AlbumDownLoad(this.activity).downloadAlbum(
				ECloudApp.getInstance().getDataManager().getUserId(),
				AlbumViewActivity.contactId, 0)) {
			Message msg = this.activity.loadHandler.obtainMessage();
			msg.what = 0;
			msg.obj = AlbumViewActivity.contactId;
			this.activity.loadHandler.sendMessage(msg);
			return;
		}
		this.activity.loadHandler.sendEmptyMessage(1);
	}
}
