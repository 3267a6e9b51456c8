package com.cyroza.ecloud.controller;

import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.AlbumDownLoad;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.ImageUtils;

/**
 * Background album download for the header cover. The server time is saved only after success, so
 * a failed download is tried again on the next loadAvatar.
 */
class AlbumDownloadTask implements Runnable{

	final ContactHeaderManager manager;
	
	private final int contactId;
	
	private final int serverTime;
	
	private final OrganizationDao dao;
	
	AlbumDownloadTask(ContactHeaderManager p_manager, int p_contactId, OrganizationDao p_dao, int lastUdpated){
		manager = p_manager;
		contactId = p_contactId;
		dao = p_dao;
		serverTime = lastUdpated;
	}
	
	@Override
	public void run() {
		AlbumDownLoad download = new AlbumDownLoad(manager.context);
		// The contact id is passed as both the first and second argument.
		if (download.downloadAlbum(contactId, contactId, 1)) {
			dao.saveLocalAlbumTime(contactId, serverTime);
			manager.avatar = CtxStorageUtils.loadBitmapById(contactId, 90,
					120, 1);
			if (manager.avatar != null) {
				manager.avatar = ImageUtils.toRoundedBitmap(manager.avatar, 5.0F);
				manager.view.setCover(manager.avatar);
			}
		}
		
	}
	
}
