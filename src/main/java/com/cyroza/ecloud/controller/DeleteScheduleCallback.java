/*
 * Forwards the service's schedule-deletion result code to the controller's handler as an empty
 * message, so handling moves from the binder thread onto the handler's thread.
 */
package com.cyroza.ecloud.controller;

import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.ScheduleDeleteCallback;

class DeleteScheduleCallback extends ScheduleDeleteCallback.Stub {
	final DeleteScheduleController owner;

	DeleteScheduleCallback(final DeleteScheduleController controller) {
		super();
		this.owner = controller;
	}

	@Override
	public void onScheduleDeleted(int what, String schedultId)
			throws RemoteException {
		owner.handler.sendEmptyMessage(what);
	}
}
