/*
 * Attaches the update controller to the communication service. On connect it stores the proxy and
 * registers updateCallback as a session listener; on disconnect it removes that listener.
 */
package com.cyroza.ecloud.controller;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.ICommunicationService;

class UpdateServiceConnection implements ServiceConnection {
	final UpdateController owner;

	UpdateServiceConnection(final UpdateController updateController) {
		super();
		this.owner = updateController;
	}

	@Override
	public void onServiceDisconnected(final ComponentName name) {
		try {
			owner.remoteService
					.removeSessionListener(this.owner.updateCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceConnected(final ComponentName name, IBinder binder) {
		// The proxy is stored before registering, so the update thread can still call it even if
		// addSessionListener fails.
		owner.remoteService = ICommunicationService.Stub
				.asInterface(binder);
		try {
			owner.remoteService
					.addSessionListener(this.owner.updateCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
