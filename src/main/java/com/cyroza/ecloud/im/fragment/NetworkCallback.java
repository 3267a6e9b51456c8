/*
 * Moves progress dialog callbacks onto the activity's UI thread: a connect posts ConnectedTask and
 * a disconnect posts DisconnectedTask.
 */
package com.cyroza.ecloud.im.fragment;

import com.cyroza.ecloud.controller.ProgressDialogManager;

class NetworkCallback implements ProgressDialogManager.DialogCallback{
	final MainFragmentActivity activity;
	NetworkCallback(MainFragmentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onConnected() {
		activity.runOnUiThread(new ConnectedTask(this));
	}

	@Override
	public void onDisconnected() {
		activity.runOnUiThread(new DisconnectedTask(this));
	}
}
