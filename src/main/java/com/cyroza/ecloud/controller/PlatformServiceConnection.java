package com.cyroza.ecloud.controller;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.ICommunicationService;

class PlatformServiceConnection implements ServiceConnection {
	final PlatformServiceNumController owner;

	PlatformServiceConnection(PlatformServiceNumController owner) {
		this.owner=owner;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		try {
			owner.service.removeChatListener(owner.serviceCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// service is assigned before the listener is registered, and the listener is registered
		// before the request is sent, so the reply to sendToUser can be delivered.
		owner.service = ICommunicationService.Stub.asInterface(service);
		try {
			owner.service.addChatListener(owner.serviceCallback);
			owner.service.sendToUser(owner.menuKey, 0, owner.menuName);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
