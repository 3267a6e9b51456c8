package com.cyroza.ecloud;

import com.cyroza.ecloud.b.session.SocketClient;
import com.cyroza.ecloud.utils.VersionChecker;

/**
 * Runs on its own thread for AboutActivity: asks the dispatch server for the latest client
 * version and upgrade URL (kept in the package preferences for the upgrade download), then posts
 * 1 to the activity's handler when that version is newer than this one, 0 when this one is the
 * latest, and -1 when the server could not be reached (the handler then only hides the progress).
 */
class AboutVersionChecker implements Runnable {
	final AboutActivity activity;

	AboutVersionChecker(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.socketClient = SocketClient.getInstance();
		int what = -1;
		if (activity.socketClient.login(activity)) {
			ECloudApp.getInstance().saveVersionInfo();
			what = VersionChecker.getInstance().needsUpdate(activity) ? 1 : 0;
		}
		activity.updateHandler.sendEmptyMessage(what);
	}
}
