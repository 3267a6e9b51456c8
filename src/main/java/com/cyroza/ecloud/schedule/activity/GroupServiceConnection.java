/*
 * Links CreatGroupDialog to the communication service. On connect it wraps the binder, registers
 * the dialog's groupCallback as roster listener and only then calls createGroup, so the callback
 * is in place before any result can arrive. On disconnect it unregisters the same listener.
 * RemoteExceptions are only printed, and a failed registration skips createGroup.
 */
package com.cyroza.ecloud.schedule.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.ICommunicationService;

class GroupServiceConnection implements ServiceConnection {
    final CreatGroupDialog dialog;

    GroupServiceConnection(CreatGroupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        try {
            dialog.service.removeRosterListener(dialog.groupCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        dialog.service = ICommunicationService.Stub.asInterface(service);
        try {
            dialog.service.addRosterListener(dialog.groupCallback);
            dialog.createGroup();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
