/*
 * Logs the shared socket client in with the manager's user name and reports the result to the
 * manager's handler.
 */
package com.cyroza.ecloud.image;

import android.os.Message;

import com.cyroza.ecloud.b.session.SocketClient;

class IMInitTask implements Runnable {
	final IMManager manager;

	IMInitTask(IMManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		SocketClient socketClient = SocketClient.getInstance();

		socketClient.setToken(manager.userName);
		if (socketClient.login(manager.context)) {
			// The message's what is 1 on success and 0 on failure, and arg1 is 1 either way.
			Message msg = manager.handler.obtainMessage(1, 1, 0);
			manager.handler.sendMessage(msg);
		} else {
			Message msg = manager.handler.obtainMessage(0, 1, 0);
			manager.handler.sendMessage(msg);
		}

	}
}
