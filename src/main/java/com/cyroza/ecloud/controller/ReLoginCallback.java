/*
 * Forwards each login state from the service to the controller's login thread queue. A state is
 * dropped when no login thread exists yet.
 */
package com.cyroza.ecloud.controller;

import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.LoginCallback;

class ReLoginCallback extends LoginCallback.Stub {
	final ReLoginController controller;

	ReLoginCallback(final ReLoginController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void onLogin(final int state) throws RemoteException {
		if (this.controller.loginThread == null) {
			return;
		}
		this.controller.loginThread.enqueue(state);
	}
}
