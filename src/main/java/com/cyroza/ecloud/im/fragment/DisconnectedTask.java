/*
 * Dismisses the progress dialog; NetworkCallback posts this task to the UI thread on disconnect.
 */
package com.cyroza.ecloud.im.fragment;

import com.cyroza.ecloud.controller.ProgressDialogManager;

class DisconnectedTask implements Runnable{
	final NetworkCallback callback;
	DisconnectedTask(NetworkCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void run() {
		ProgressDialogManager.dismissDialog();
	}
}
