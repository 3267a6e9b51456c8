/*
 * Receives the service's login result on a binder thread, records whether the connection is up
 * (only for result 0) and wakes the waiting LoginThread.
 */
package com.cyroza.ecloud.controller;

import android.os.RemoteException;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.service.aidl.LoginCallback;

class LoginServiceCallback extends LoginCallback.Stub {

	final BaseActivityController owner;

	LoginServiceCallback(BaseActivityController owner) {
		this.owner = owner;
	}

	@Override
	public void onLogin(int result) throws RemoteException {
		ECloudApp app = ECloudApp.getInstance();
		app.setConnected(result == 0);
		// If no LoginThread exists yet, the result is dropped.
		if (owner.loginThread != null) {
			owner.loginThread.addResult(result);
		}
	}

}
