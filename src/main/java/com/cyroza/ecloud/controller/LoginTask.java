/*
 * First login stage, run off the UI thread. It logs the SocketClient in with the user name as its
 * token and posts 1 on success or 0 on failure to the controller's handler.
 */
package com.cyroza.ecloud.controller;

import com.cyroza.ecloud.b.session.SocketClient;

class LoginTask implements Runnable {

	final BaseActivityController owner;

	LoginTask(BaseActivityController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		SocketClient client = SocketClient.getInstance();
		client.setToken(owner.userName);

		if (client.login(owner.activity)) {
			owner.handler.sendEmptyMessage(1);
		} else {
			owner.handler.sendEmptyMessage(0);
		}
	}
}
