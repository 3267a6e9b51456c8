/*
 * Passes the service's chat update result code to the controller's current update thread. Results
 * that arrive before runUpdate has created a thread are ignored.
 */
package com.cyroza.ecloud.controller;

import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.UpdateChatCallback;

class UpdateCallback extends UpdateChatCallback.Stub {
	final UpdateController owner;

	UpdateCallback(final UpdateController controller) {
		super();
		this.owner = controller;
	}

	@Override
	public void onChatUpdated(int result, String a, String b)
			throws RemoteException {
		if (owner.updateThread == null) {
			return;
		}
		owner.updateThread.addResult(result);
	}

}
