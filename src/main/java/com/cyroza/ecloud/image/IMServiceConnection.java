/*
 * Links the manager to the communication service by storing its interface on connect and recording
 * the loss in preferences on disconnect.
 */
package com.cyroza.ecloud.image;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.utils.FileLogger;

class IMServiceConnection implements ServiceConnection {

	final IMManager manager;

	IMServiceConnection(IMManager manager) {
		this.manager = manager;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

		// commit writes the flag synchronously, so it is saved before the log line runs.
		manager.preferences.edit()
				.putBoolean("serviceDisconnected", true).commit();

		FileLogger.writeLog("IMManager mServiceConnection onServiceDisconnected isBackground:"
				+ manager.preferences.getBoolean("Background", false));

	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		FileLogger.writeLog("IMManager mServiceConnection onServiceConnected");
		// asInterface returns the local object when the service is in the same process, or else a
		// proxy.
		manager.communicationService = ICommunicationService.Stub
				.asInterface(service);

	}
}
