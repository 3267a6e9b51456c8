package com.cyroza.ecloud.controller;

import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.UserStatusCallback;

import java.util.Map;

/**
 * Forwards each status map unchanged to the controller's statusCallback, which must be set before
 * the service calls back.
 */
class MapCallbackAdapter extends UserStatusCallback.Stub {

	final OrganizationController controller;

	MapCallbackAdapter(OrganizationController p_controller) {
		controller = p_controller;
	}

	@Override
	public void onUserStatusChanged(Map map) throws RemoteException {
		controller.statusCallback.onUserStatusChanged(map);
	}

}
