/*
 * Shows the progress dialog for the callback's activity; NetworkCallback posts this task to the UI
 * thread.
 */
package com.cyroza.ecloud.im.fragment;

import com.cyroza.ecloud.controller.ProgressDialogManager;

class ConnectedTask implements Runnable{
	final NetworkCallback callback;
	ConnectedTask(NetworkCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void run() {
		ProgressDialogManager.showDialog(callback.activity);
	}
}
