/*
 * Gives the main activity its communication service: on connect, the binder is wrapped as an
 * ICommunicationService proxy and stored in the activity. Disconnection leaves that field as it
 * is.
 */
package com.cyroza.ecloud.im.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyroza.ecloud.service.aidl.ICommunicationService;

class MainServiceConnection implements ServiceConnection{
	final MainFragmentActivity activity;
	MainServiceConnection(MainFragmentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {

	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// 获取服务对象
		activity.communicationService = ICommunicationService.Stub.asInterface(service);
	}
}
