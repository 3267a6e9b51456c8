/*
 * Runs the isAuthorized remote call with the manager's stored credentials on its own thread, as
 * started by MessageHandler; a RemoteException is only printed.
 */
package com.cyroza.ecloud.image;

import android.os.RemoteException;

class LoginTask implements Runnable {
	final MessageHandler handler;

	LoginTask(MessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			handler.manager.communicationService.isAuthorized(handler.manager.userName, handler.manager.password);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
