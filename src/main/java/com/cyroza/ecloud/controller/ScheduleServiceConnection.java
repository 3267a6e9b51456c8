/*
 * Links the schedule controller to the communication service. On connect it stores the proxy and
 * registers syncCallback through addVideoListener; on disconnect it unregisters it.
 */
package com.cyroza.ecloud.controller;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyroza.ecloud.service.aidl.ICommunicationService;

class ScheduleServiceConnection implements ServiceConnection {
	final ScheduleController controller;

	ScheduleServiceConnection(final ScheduleController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void onServiceDisconnected(final ComponentName comp) {
		// Exception is caught, so a failed unregister or a missing proxy is only printed.
		try {
			this.controller.remoteService
					.removeVideoListener(this.controller.syncCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceConnected(final ComponentName comp, IBinder binder) {
		// The proxy is stored before registering, so release() can reach it even if registration
		// fails.
		controller.remoteService = ICommunicationService.Stub
				.asInterface(binder);
		try {
			controller.remoteService
					.addVideoListener(this.controller.syncCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
