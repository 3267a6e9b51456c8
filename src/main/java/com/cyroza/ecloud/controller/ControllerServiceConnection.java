package com.cyroza.ecloud.controller;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.ICommunicationService;

/**
 * Binds the member-select controller to the communication service and keeps its serviceCallback
 * registered as a voice listener while bound.
 */
class ControllerServiceConnection implements ServiceConnection {
	final MemberSelectController controller;
	
	ControllerServiceConnection(MemberSelectController controller){
		super();
		this.controller = controller;
	}

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // This is called when the connection with the service has been
        // unexpectedly disconnected.
        try {
			// Removes the same callback that onServiceConnected added. A RemoteException is only
			// logged.
			controller.service.removeVoiceListener(controller.serviceCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // This is called when the connection with the service has been
        // established. We are communicating with our service through an
        // IDL interface, so get a client-side representation of that
        // from the raw service object.
    	controller.service = ICommunicationService.Stub.asInterface(service);
        try {
			// Must run after controller.service is assigned, because the call goes through that
			// field.
			controller.service.addVoiceListener(controller.serviceCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
}
