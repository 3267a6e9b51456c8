/*
 * Binder callback that forwards each contact status map from the communication service to the
 * owning ContactListController's MapView as markers.
 */
package com.cyroza.ecloud.controller;

import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.UserStatusCallback;

import java.util.Map;

class ContactMapCallback extends UserStatusCallback.Stub {
    final ContactListController owner;

    ContactMapCallback(ContactListController owner) {
        this.owner = owner;
    }

    @Override
    public void onUserStatusChanged(Map contactMap) throws RemoteException {
        this.owner.contactView.showMarkers(contactMap);
    }
}
