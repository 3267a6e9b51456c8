package com.cyroza.ecloud.controller;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.ICommunicationService;

/**
 * Keeps the conversation list's presence listener registered while the service is bound.
 */
class ConversationServiceConnection implements ServiceConnection {

	final ConversationController controller;

	ConversationServiceConnection(ConversationController controller) {
		this.controller = controller;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		controller.service = ICommunicationService.Stub.asInterface(binder);
		try {
			controller.service.addPresenceListener(controller.statusCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		controller.service = null;
	}
}
