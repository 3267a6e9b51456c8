/*
 * Maintains OrganizationController's link to the service. When bound, it stores the service
 * interface and registers three listeners: connection, status and presence. When the service is
 * lost, it removes those same listener objects, which are found through the controller's fields,
 * so those fields must still hold the registered instances.
 */
package com.cyroza.ecloud.controller;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.ICommunicationService;

class RoamServiceConnection implements ServiceConnection {

	final OrganizationController controller;

	RoamServiceConnection(OrganizationController controller) {
		this.controller = controller;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		try {
			// A RemoteException on one removal skips the removals after it.
			controller.service.removeConnectionListener(controller.serviceCallback);
			controller.service.removeStatusListener(controller.roamData.observer);
			controller.service.removePresenceListener(controller.mapCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		controller.service = ICommunicationService.Stub.asInterface(service);
		try {
			// Likewise, a RemoteException here skips the registrations that follow it.
			controller.service.addConnectionListener(controller.serviceCallback);
			controller.service.addStatusListener(controller.roamData.observer);
			controller.service.addPresenceListener(controller.mapCallback);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}

}
