/*
 * Checks for an app update. If one is needed, it stores the server version in the activity and
 * then posts ShowDialogTask to the UI thread, so the dialog can read that version.
 */
package com.cyroza.ecloud.im.fragment;

import com.cyroza.ecloud.utils.VersionChecker;

class UpdateCheckTask implements Runnable{
	final MainFragmentActivity activity;
	UpdateCheckTask(MainFragmentActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		
        // 检查更新
        if (VersionChecker.getInstance().needsUpdate(activity)) {
        	activity.serverVersion = activity.fetchServerVersion();
            activity.runOnUiThread(new ShowDialogTask(this));
        }
	}
}
