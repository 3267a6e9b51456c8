package com.cyroza.ecloud.controller;

import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.PublicScheduleCallback;

/**
 * Passes the service's result for a public schedule operation on to the
 * controller's schedule thread.
 */
class ControllerCallback extends PublicScheduleCallback.Stub {
	final MemberSelectController controller;

	ControllerCallback(MemberSelectController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void onPublicScheduleChanged(int code, String scheduleId, int opCode)
			throws RemoteException {
		// A code of 0 passes the service's opCode on. Any other code reaches the schedule thread
		// as -1.
		if (code == 0) {
			this.controller.scheduleThread.addResult(opCode);
		} else {
			this.controller.scheduleThread.addResult(-1);
		}
	}
}
