/*
 * Binder plumbing for the mail service's remote interface: binding an account, starting and
 * stopping sync, setting the sync interval, and adding or removing IMailFilter listeners. Stub is
 * the service side; its onTransact maps each transaction code to a method and reads that method's
 * arguments. Stub.MailServiceProxy is the client side; it writes the same arguments in the same
 * order and calls transact. A call is routed by its code alone, so the numbers on both sides must
 * stay equal to the transaction constants.
 */
package com.cyroza.ecloud.mail.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMailService extends IInterface {
    /**
     * Extended by the service's implementation. The constructor registers it under the descriptor,
     * so asInterface in the same process hands back this object directly.
     */
    abstract class Stub extends Binder implements IMailService {
        private static final String descriptor = "com.cyroza.ecloud.mail.aidl.IMailService";
        /**
         * The codes run from 1 to 6 in the order bindAccount, startSync, stopSync,
         * setSyncInterval, registerListener, unregisterListener. The literals in onTransact and in
         * the proxy follow these values.
         */
        static final int transactionBindAccount = 1;
        static final int transactionRegisterListener = 5;
        static final int transactionSetSyncInterval = 4;
        static final int transactionStartSync = 2;
        static final int transactionStopSync = 3;
        static final int transactionUnregisterListener = 6;

        public Stub() {
            this.attachInterface(this, "com.cyroza.ecloud.mail.aidl.IMailService");
        }

        public static IMailService asInterface(IBinder binder) {
            IMailService service;
            if(binder == null) {
                service = null;
            } else {
                IInterface iin = binder.queryLocalInterface("com.cyroza.ecloud.mail.aidl.IMailService");
                // For a binder from another process, queryLocalInterface returns null, so its
                // calls go through the proxy.
                if(iin == null || !(iin instanceof IMailService)) {
                    service = new MailServiceProxy(binder);
                } else {
                    service = ((IMailService)iin);
                }
            }

            return service;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean handled = true;
            switch(code) {
                case 1: {
                    // Reads the username, the password and the user id in exactly the order the
                    // proxy's bindAccount writes them; reading them in another order would swap
                    // the two strings.
                    data.enforceInterface("com.cyroza.ecloud.mail.aidl.IMailService");
                    this.bindAccount(data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    break;
                }
                case 2: {
                    data.enforceInterface("com.cyroza.ecloud.mail.aidl.IMailService");
                    this.startSync();
                    reply.writeNoException();
                    break;
                }
                case 3: {
                    data.enforceInterface("com.cyroza.ecloud.mail.aidl.IMailService");
                    this.stopSync();
                    reply.writeNoException();
                    break;
                }
                case 4: {
                    data.enforceInterface("com.cyroza.ecloud.mail.aidl.IMailService");
                    // Read as a long, matching writeLong in the proxy.
                    this.setSyncInterval(data.readLong());
                    reply.writeNoException();
                    break;
                }
                case 5: {
                    data.enforceInterface("com.cyroza.ecloud.mail.aidl.IMailService");
                    // The listener arrives as a strong binder and is turned back into an
                    // IMailFilter. That is null when the caller sent no listener, and a
                    // MailFilterProxy when the listener lives in another process.
                    this.registerListener(IMailFilter.MailFilterStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                }
                case 6: {
                    data.enforceInterface("com.cyroza.ecloud.mail.aidl.IMailService");
                    // Converts the binder the same way as registration does.
                    this.unregisterListener(IMailFilter.MailFilterStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                }
                // Answers with the descriptor string and checks no token.
                case 1598968902: {
                    reply.writeString("com.cyroza.ecloud.mail.aidl.IMailService");
                    break;
                }
                default: {
                    handled = super.onTransact(code, data, reply, flags);
                    break;
                }
            }

            return handled;
        }

        /**
         * Private, and separate from the service-package MailServiceProxy that SubmitCallback
         * starts. Callers get it only through asInterface.
         */
        private static class MailServiceProxy implements IMailService {
            private IBinder remote;

            MailServiceProxy(IBinder remote) {
                super();
                this.remote = remote;
            }

            @Override
            public void bindAccount(String username, String password, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.cyroza.ecloud.mail.aidl.IMailService");
                    data.writeString(username);
                    data.writeString(password);
                    data.writeInt(userId);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Not part of IMailService; it returns the same descriptor that the stub checks.
             */
            public String getInterfaceDescriptor() {
                return "com.cyroza.ecloud.mail.aidl.IMailService";
            }

            @Override
            public void registerListener(IMailFilter listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.cyroza.ecloud.mail.aidl.IMailService");
                    IBinder listenerBinder = null;
                    // A null listener is sent as a null binder, which the stub turns back into
                    // null.
                    if(listener != null) {
                        listenerBinder = listener.asBinder();
                    }

                    data.writeStrongBinder(listenerBinder);
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setSyncInterval(long interval) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.cyroza.ecloud.mail.aidl.IMailService");
                    data.writeLong(interval);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startSync() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.cyroza.ecloud.mail.aidl.IMailService");
                    // Carries only the interface token; the stub reads no arguments for codes 2
                    // and 3.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopSync() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.cyroza.ecloud.mail.aidl.IMailService");
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterListener(IMailFilter listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.cyroza.ecloud.mail.aidl.IMailService");
                    IBinder listenerBinder = null;
                    if(listener != null) {
                        listenerBinder = listener.asBinder();
                    }

                    data.writeStrongBinder(listenerBinder);
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }

    /**
     * Each method can throw RemoteException when a call crosses processes and the binder
     * transaction fails.
     */
    void bindAccount(String username, String password, int userId) throws RemoteException;

    void registerListener(IMailFilter listener) throws RemoteException;

    void setSyncInterval(long interval) throws RemoteException;

    void startSync() throws RemoteException;

    void stopSync() throws RemoteException;

    void unregisterListener(IMailFilter listener) throws RemoteException;
}
