/*
 * Ties PlatformChatListActivity to the remote communication service. On connect it turns the
 * binder into an ICommunicationService proxy, stores it on the activity and registers the
 * activity's remoteCallback; on disconnect it unregisters that callback. remoteCallback must
 * already be set when the bind completes, and remote failures are only printed.
 */
package com.cyroza.ecloud.ec.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.ICommunicationService;

class ChatServiceConnection implements ServiceConnection {

	final PlatformChatListActivity activity;

	ChatServiceConnection(PlatformChatListActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onServiceDisconnected(ComponentName name) {
        try {
            this.activity.remoteService.removeFileListener(this.activity.remoteCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		this.activity.remoteService = ICommunicationService.Stub.asInterface(service);
		try {
			this.activity.remoteService.addFileListener(this.activity.remoteCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
