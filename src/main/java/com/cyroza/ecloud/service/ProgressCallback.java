/*
 * Binder callback stub that turns each roam-data edit notification into message 1 on the owning
 * ServiceHelper's handler, so the handling runs on that handler's thread.
 */
package com.cyroza.ecloud.service;

import android.os.Message;
import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.RoamDataEditCallback;

class ProgressCallback extends RoamDataEditCallback.Stub {
    /*package*/ ProgressCallback(ServiceHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onRoamDataEdited(int eventId) throws RemoteException {
        Message.obtain(owner.handler, 1, 0, 0).sendToTarget();
    }

    private final ServiceHelper owner;
}
