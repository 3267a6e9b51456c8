package com.cyroza.ecloud.controller;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.ICommunicationService;

class SyncServiceConnection implements ServiceConnection {
	final ContactSyncController owner;

	SyncServiceConnection(ContactSyncController owner) {
		this.owner=owner;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		try {
			owner.service.removeGroupListener(owner.callback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// This is the only place ContactSyncController.service is assigned, and it runs on the
		// main thread after binding.
		owner.service=ICommunicationService.Stub.asInterface(service);
		try {
			// Registers the callback so that setNickname results reach ResultWaiter.
			owner.service.addGroupListener(owner.callback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
