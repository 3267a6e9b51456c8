/*
 * Android service that hosts one MailServiceStub, created in onCreate, and hands it out as its
 * binder. Each IMailService method here only forwards to that stub, so all polling state lives in
 * the stub.
 */
package com.cyroza.ecloud.mail.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyroza.ecloud.mail.aidl.IMailFilter;
import com.cyroza.ecloud.mail.aidl.IMailService;

/**
 * 邮箱后台服务
 */
public class MailService extends Service implements IMailService {

    private MailServiceStub stub;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before any bind, so onBind and the forwarding methods can rely on stub being
        // set.
        stub = new MailServiceStub(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is not used.
        return START_STICKY;
    }

    @Override
    public IBinder asBinder() {
        return stub;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }

    // ## mehtods implements remote service.
    @Override
    public void bindAccount(String username, String password, int bindMode) throws RemoteException {
        stub.bindAccount(username, password, bindMode);
    }

    @Override
    public void startSync() throws RemoteException {
        stub.startSync();
    }

    @Override
    public void stopSync() throws RemoteException {
        stub.stopSync();
    }

    @Override
    public void setSyncInterval(long milliseconds) throws RemoteException {
        stub.setSyncInterval(milliseconds);
    }

    @Override
    public void registerListener(IMailFilter listener) throws RemoteException {
        stub.registerListener(listener);
    }

    @Override
    public void unregisterListener(IMailFilter listener) throws RemoteException {
        stub.unregisterListener(listener);
    }

}
