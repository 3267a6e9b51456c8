package com.cyroza.ecloud.controller;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.ICommunicationService;

class ProfileServiceConnection implements ServiceConnection{
	final ContactController controller;
	
	ProfileServiceConnection(ContactController p_controller){
		controller = p_controller;
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		try {
			controller.serviceProxy.removeChatListener(controller.serviceCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		controller.serviceProxy = ICommunicationService.Stub.asInterface(service);
		try {
			// The listener is added before the refresh request, so the reply cannot arrive before
			// the callback is registered. A refresh is requested only when loadContact opened the
			// progress dialog.
			controller.serviceProxy.addChatListener(controller.serviceCallback);
			if(controller.progressDialog != null){
				controller.serviceProxy.notifyStateChanged(controller.contactId, 0);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
