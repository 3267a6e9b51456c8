/*
 * Handles the reply to the edit-user request. A successful property-15 reply, the kind
 * AlbumUploadCallback sends, records info as the local album time, renames the temp album file to
 * its final name and deletes the small copy. Any success reports 0 and any failure reports 1.
 * After either outcome, the transfer group listener is removed.
 */
package com.cyroza.ecloud.image;

import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.EditUserCallback;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.CtxStorageUtils;

import java.io.File;

class PortraitCallback extends EditUserCallback.Stub {
	final IMManager manager;

	PortraitCallback(IMManager manager) {
		this.manager = manager;
	}

	@Override
	public void onEditUser(int result, int property, String info) throws RemoteException {
		if (result == 0) {
			if (property == 15) {
				// info must parse as an int; otherwise parseInt throws before any result is
				// reported.
				OrganizationDao.getInstance().saveLocalAlbumTime(
						manager.app.getDataManager().getUserId(), Integer.parseInt(info));
				File srcFile = new File(CtxStorageUtils.albumPath + "temp"
						+ manager.app.getDataManager().getUserId());
				if (srcFile.exists()) {
					srcFile.renameTo(new File(CtxStorageUtils.albumPath
							+ manager.app.getDataManager().getUserId()));
				}
				CtxStorageUtils.deleteAlbumFile("small"
						+ manager.app.getDataManager().getUserId());
			}
			manager.responseThread.notifyResult(0);
		} else {
			manager.responseThread.notifyResult(1);
		}
		manager.communicationService.removeGroupListener(manager.transferListener);
	}
}
