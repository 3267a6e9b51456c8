package com.cyroza.ecloud.controller;

import com.cyroza.ecloud.utils.AlbumDownLoad;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.ImageUtils;

/**
 * Downloads the contact's album in the background. The server time is saved only after a
 * successful download, so a failed download is tried again on the next loadAvatar.
 */
class AlbumLoadTask implements Runnable{
	final ContactController controller;
	private final int serverTime;
	
	AlbumLoadTask(ContactController p_controller, int lastUpdated){
		controller = p_controller;
		serverTime = lastUpdated;
	}
	
	@Override
	public void run() {
		
		AlbumDownLoad downLoad = new AlbumDownLoad(controller.activity);
		if (downLoad.downloadAlbum(controller.userId, controller.contactId, 1)) {
			controller.contactStore.saveLocalAlbumTime(controller.contactId, serverTime);
			controller.avatar = CtxStorageUtils.loadBitmapById(controller.contactId, 90, 120, 1);
			if(controller.avatar != null){
				controller.avatar = ImageUtils.toRoundedBitmap(controller.avatar, 5.0F);
				// avatar is assigned on this worker thread, but the view is updated only on the UI
				// thread.
				controller.activity.runOnUiThread(new AlbumImageUpdater(this));					
			} 
		}
		
	}
}
