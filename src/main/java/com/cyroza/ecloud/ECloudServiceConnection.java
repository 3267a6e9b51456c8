/*
 * Receives the binding to the communication service and stores its AIDL proxy in the static
 * ECloudApp.remoteService. If the app has no SyncTimerThread yet, it creates one around that proxy
 * and starts it.
 */
package com.cyroza.ecloud;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyroza.ecloud.service.SyncTimerThread;
import com.cyroza.ecloud.service.aidl.ICommunicationService;

class ECloudServiceConnection implements ServiceConnection {
    final ECloudApp app;

    ECloudServiceConnection(ECloudApp app) {
        this.app = app;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Every connection overwrites the static proxy. Because onServiceDisconnected does
        // nothing, remoteService keeps its last value after the service goes away.
        ECloudApp.remoteService = ICommunicationService.Stub.asInterface(service);
        // The presence poll (SyncTimerThread) runs against the first connected service.
        if (ECloudApp.remoteService != null && app.getCommunicationService() == null) {
            app.setCommunicationService(new SyncTimerThread(ECloudApp.remoteService, app));
            app.getCommunicationService().start();
        }
    }
}
