/*
 * Runs when department sync completes. It resets the download step to 0 and broadcasts it,
 * dismisses the progress dialog and starts the save thread. It then requests offline messages for
 * the user, checks avatar timestamps and starts syncWorker if it is not already running.
 */
package com.cyroza.ecloud.service;

import android.content.Intent;

import com.cyroza.ecloud.controller.ProgressDialogManager;
import com.cyroza.ecloud.protocol.packet.OfflineMessageRequest;

/**
 * 部门同步结束后的回调
 */
class SyncStartCallback implements SyncCallback {

	final CommunicationService service;

	SyncStartCallback(CommunicationService service) {
		this.service = service;
	}

	@Override
	public void onComplete() {
		service.app.setDownloadStep(0);
		Intent intent = new Intent();
		intent.setAction("com.cyroza.ecloud.im.download.step");
		intent.putExtra("step", 0);
		service.sendBroadcast(intent);
		ProgressDialogManager.dismissDialog();
		service.syncManager.startSaveThread(0);

		OfflineMessageRequest packet = new OfflineMessageRequest(service.userId);

		// With no messenger, the offline-message request is dropped rather than queued.
		if (service.messenger != null) {
			service.messenger.send(packet);
		}

		service.checkAvatarTimestamp();

		if ((service.syncWorker != null) && (!service.syncWorker.isRunning())) {
			service.syncWorker.start();
		}
	}
}
