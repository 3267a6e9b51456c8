/*
 * Reacts to connectivity broadcasts by reading the mobile and Wi-Fi states from the service's
 * ConnectivityManager and logging them. When neither network is connected, it marks the app
 * offline and broadcasts a disconnect intent. Then, unless app.isFlagH() is true, a logged-in
 * service with no reconnect already pending closes its connection and asks keepAliveThread to
 * reconnect.
 */
package com.cyroza.ecloud.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.utils.FileLogger;

/**
 * 监听网络状态
 */
class ConnectivityReceiver extends BroadcastReceiver {

	final CommunicationService service;

	ConnectivityReceiver(CommunicationService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo mobInfo = service.connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		// A device with no mobile network gives null here, which is treated as DISCONNECTED.
		NetworkInfo.State mobNetInfo = mobInfo != null ? mobInfo.getState()
				: NetworkInfo.State.DISCONNECTED;
		NetworkInfo.State wifiNetInfo = service.connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		FileLogger.writeLog("mobile State: " + mobNetInfo);
		FileLogger.writeLog("wifi State: " + wifiNetInfo);
		FileLogger.writeLog("mStarted:" + service.loggedIn);
		Log.i("CommunicationService", "mobile State: " + mobNetInfo);
		Log.i("CommunicationService", "wifi State: " + wifiNetInfo);
		Log.i("CommunicationService", "mStarted: " + service.loggedIn);

		// Any state other than CONNECTED counts as down. A phone whose Wi-Fi is CONNECTING and has
		// no mobile data is therefore marked offline.
		if (!mobNetInfo.equals(NetworkInfo.State.CONNECTED)
				&& !wifiNetInfo.equals(NetworkInfo.State.CONNECTED)) {
			ECloudApp.getInstance().setConnected(false);
			ECloudApp.getInstance().setOffline(true);
			Intent discIntent = new Intent("com.cyroza.ecloud.im.disconnect");
			service.sendBroadcast(discIntent);
		}

		if (service.app.isFlagH()) {
			FileLogger.writeLog("网络变化，但不符重连条件，不做重连");
		} else {
			if (service.loggedIn) {
				// The pending check keeps a second broadcast from closing the connection again
				// while a scheduled reconnect is already under way.
				if (!service.keepAliveThread.isReconnectPending()) {
					Log.i("CommunicationService",
							"mConnectivityChanged：通知执行定时重连计划");
					FileLogger.writeLog("mConnectivityChanged：通知执行定时重连计划");
					// The connection is closed before reconnect is requested, so the new attempt
					// does not overlap the old socket.
					service.closeConnection();
					service.keepAliveThread.reconnect();
				} else {
					FileLogger.writeLog("mConnectivityChanged：正在执行定时重连计划");
				}
			}
		}
	}
}
