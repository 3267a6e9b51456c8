/*
 * Handles database download and import outcomes sent as message codes. Codes 0, 2 and 5 broadcast
 * the code in the databasecopyedBroadcast extra. Codes 1, 2 and 3 set the databasecopyed and
 * databasecopyed39 flags, mark the database encrypted, clear the waiting flags and push the sync
 * state to messengerCallback. Every code, including unknown ones such as 4, is stored in
 * app.selectedIndex.
 */
package com.cyroza.ecloud.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 拷贝数据库或升级的handler
 */
class DatabaseCopyHandler extends Handler {

	final CommunicationService service;

	DatabaseCopyHandler(CommunicationService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		int what = msg.what;
		System.out.println("databaseDownloadListener download===>what:" + what);
		if (what == 0) {
			System.out
					.println("databaseDownloadListener download===>databasecopyedBroadcast 0");
			Intent intent = new Intent();
			intent.setAction("com.cyroza.ecloud.im.database.copyed");
			intent.putExtra("databasecopyedBroadcast", 0);
			service.sendBroadcast(intent);
		} else if (what == 1) {
			// Each putInt opens its own editor and commits synchronously, so the two flags are
			// written in two separate commits.
			service.prefs
					.edit()
					.putInt("databasecopyed",
							1).commit();
			service.prefs
					.edit()
					.putInt("databasecopyed39", 1)
					.commit();
		} else if (what == 2) {
			Intent intent = new Intent();
			intent.setAction("com.cyroza.ecloud.im.database.copyed");
			intent.putExtra("databasecopyedBroadcast", 2);
			service.sendBroadcast(intent);

			service.prefs
					.edit()
					.putInt("databasecopyed",
							1).commit();
			service.prefs
					.edit()
					.putInt("databasecopyed39", 1)
					.commit();
		} else if (what == 3) {
			service.prefs
					.edit()
					.putInt("databasecopyed",
							1).commit();
			service.prefs
					.edit()
					.putInt("databasecopyed39", 1)
					.commit();
		} else if (what == 5) {
			Intent intent = new Intent();
			intent.setAction("com.cyroza.ecloud.im.database.copyed");
			intent.putExtra("databasecopyedBroadcast", 5);
			service.sendBroadcast(intent);
		}

		// Stored for every code before the check below. Code 5, for example, still lands here even
		// though it skips the completion block.
		service.app.selectedIndex = what;

		if ((what == 1) || (what == 3) || (what == 2)) {
			System.out
					.println("111 databaseDownloadListener download===>what:"
							+ what);
			service.prefs
					.edit()
					.putInt("databaseEncrypted",
							1).commit();

			// Only codes 1, 2 and 3 get here, so after code 0 or 5 the app stays waiting for the
			// database.
			service.app.waitingForDatabase = false;
			service.firstRun = false;

			service.messengerCallback.updateWithDeviceProfileAndViewStyle(service.syncStep, service.photoSync, service.taskRecord);
		}
	}
}
