/*
 * Keeps the re-login controller attached to the communication service. On connect it stores the
 * proxy and registers the controller's login callback as a connection listener; on disconnect it
 * unregisters it.
 */
package com.cyroza.ecloud.controller;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.ICommunicationService;

class ReLoginServiceConnection implements ServiceConnection {
	final ReLoginController controller;

	ReLoginServiceConnection(final ReLoginController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void onServiceDisconnected(final ComponentName comp) {
		try {
			// RemoteException is printed and swallowed, so a failed unregister does not reach the
			// framework's callback caller.
			this.controller.service
					.removeConnectionListener(this.controller.loginCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceConnected(final ComponentName comp,
			final IBinder binder) {
		this.controller.service = ICommunicationService.Stub
				.asInterface(binder);
		try {
			this.controller.service
					.addConnectionListener(this.controller.loginCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
