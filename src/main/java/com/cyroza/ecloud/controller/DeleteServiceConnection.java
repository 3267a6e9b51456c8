/*
 * Connects the delete controller to the communication service. On connect it stores the service
 * proxy and registers the controller's callback as a device listener; on disconnect it removes
 * that listener.
 */
package com.cyroza.ecloud.controller;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyroza.ecloud.service.aidl.ICommunicationService;

class DeleteServiceConnection implements ServiceConnection {
	final DeleteScheduleController owner;

	DeleteServiceConnection(final DeleteScheduleController controller) {
		super();
		this.owner = controller;
	}

	@Override
	public void onServiceDisconnected(final ComponentName comp) {
		// Because Exception is caught rather than RemoteException, any failure here, including one
		// from a null proxy, is printed and not rethrown.
		try {
			this.owner.service
					.removeDeviceListener(this.owner.callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceConnected(final ComponentName comp, IBinder binder) {
		owner.service = ICommunicationService.Stub
				.asInterface(binder);
		try {
			this.owner.service.addDeviceListener(this.owner.callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
