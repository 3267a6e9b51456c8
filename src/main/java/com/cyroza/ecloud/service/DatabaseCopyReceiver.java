/*
 * Reads an int extra named databasecopyed. When it is 1, 2 or 3, it clears the app's waiting flag
 * and firstRun, then pushes the sync state to messengerCallback, as DatabaseCopyHandler does for
 * those codes.
 */
package com.cyroza.ecloud.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听数据库拷贝
 */
class DatabaseCopyReceiver extends BroadcastReceiver {

	final CommunicationService service;

	DatabaseCopyReceiver(CommunicationService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// A missing extra defaults to 0, which takes no action.
		int databasecopyed = intent.getIntExtra("databasecopyed", 0);

		if (databasecopyed == 1 || databasecopyed == 3 || databasecopyed == 2) {
			service.app.waitingForDatabase = false;
			service.firstRun = false;
			service.messengerCallback.updateWithDeviceProfileAndViewStyle(service.syncStep, service.photoSync, service.taskRecord);
		}
	}
}
