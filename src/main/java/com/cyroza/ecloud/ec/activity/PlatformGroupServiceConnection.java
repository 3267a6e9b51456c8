/*
 * Connects the group screen to the communication service. On connect it wraps the binder as the
 * service interface, stores it on the activity and registers the activity's callback. On
 * disconnect it unregisters that same callback, and a RemoteException is only printed.
 */
package com.cyroza.ecloud.ec.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.ICommunicationService;

class PlatformGroupServiceConnection implements ServiceConnection {

    final PlatformGroupActivity activity;

    PlatformGroupServiceConnection(PlatformGroupActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        try {
            activity.remoteService.removeFileListener(activity.remoteCallback);
            return;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // This is stored before registering because the next call goes through this field.
        activity.remoteService = ICommunicationService.Stub.asInterface(service);
        try {
            activity.remoteService.addFileListener(activity.remoteCallback);
            return;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
