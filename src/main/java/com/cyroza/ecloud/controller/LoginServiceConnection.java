/*
 * Connects BaseActivityController to CommunicationService. When the bind completes it stores the
 * service interface and registers the login callback, and when the service is lost it unregisters
 * that same callback object.
 */
package com.cyroza.ecloud.controller;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.ICommunicationService;

class LoginServiceConnection implements ServiceConnection {

	final BaseActivityController owner;

	LoginServiceConnection(BaseActivityController owner) {
		this.owner = owner;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		try {
			owner.service.removeConnectionListener(owner.serviceCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// asInterface wraps the binder, so the controller's threads can call the service through
		// this field.
		owner.service = ICommunicationService.Stub.asInterface(service);
		try {
			owner.service.addConnectionListener(owner.serviceCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

}
