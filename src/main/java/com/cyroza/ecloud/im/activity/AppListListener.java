/*
 * Takes an add or remove result from the app list adapter, writes the status into the matching
 * model entry, then sends message 1 with the position to the activity's handler, which does the UI
 * update.
 */
package com.cyroza.ecloud.im.activity;

import android.os.Message;

import com.cyroza.ecloud.im.activity.adapter.AppAddListAdapter;

class AppListListener implements AppAddListAdapter.AppAddListener {
	final AppListActivity activity;

	AppListListener(AppListActivity context) {
		this.activity = context;
	}

	@Override
	public void onAppAdd(int status, int position) {
		// update model
		activity.appList.get(position).setAppFlag(status);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = position;
		activity.handler.sendMessage(msg);
	}

}
