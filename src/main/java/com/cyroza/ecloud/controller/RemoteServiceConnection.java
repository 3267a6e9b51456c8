/*
 * Connects a ChatInfoController to the communication service. On connect it stores the service
 * proxy in the controller and registers the controller's quitGroupCallback as a notice listener;
 * on disconnect it tries to remove that same callback. RemoteExceptions are printed and otherwise
 * ignored.
 */
package com.cyroza.ecloud.controller;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.ICommunicationService;

class RemoteServiceConnection implements ServiceConnection {
    final ChatInfoController owner;

    RemoteServiceConnection(ChatInfoController owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        try {
            this.owner.communicationService.removeNoticeListener(this.owner.quitGroupCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Set before registration so owner.communicationService is usable even if
        // addNoticeListener fails.
        this.owner.communicationService = ICommunicationService.Stub.asInterface(service);
        try {
            this.owner.communicationService.addNoticeListener(this.owner.quitGroupCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
