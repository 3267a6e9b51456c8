/*
 * Links a ContactListController to the bound communication service. On connect it stores the
 * service proxy in the controller and registers the controller's mapCallback for presence updates;
 * on disconnect it tries to remove that same callback.
 */
package com.cyroza.ecloud.controller;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.ICommunicationService;

class ContactServiceConnection implements ServiceConnection {
    final ContactListController owner;

    ContactServiceConnection(ContactListController owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        try {
            this.owner.communicationService.removePresenceListener(this.owner.mapCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The proxy is assigned before registration, so it stays usable even when
        // addPresenceListener throws.
        this.owner.communicationService = ICommunicationService.Stub.asInterface(service);
        try {
            this.owner.communicationService.addPresenceListener(this.owner.mapCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
