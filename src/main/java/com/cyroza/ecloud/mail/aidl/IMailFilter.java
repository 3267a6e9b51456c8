/*
 * Binder plumbing for a listener interface with one method, applyFilter(int, String).
 * MailFilterStub is the receiving side: a local implementation extends it, and onTransact unpacks
 * incoming calls and runs applyFilter. asInterface gives callers either that local object or a
 * MailFilterProxy, which packs the arguments into a Parcel and sends them through the binder.
 * IMailService passes listeners of this type through registerListener and unregisterListener.
 */
package com.cyroza.ecloud.mail.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMailFilter extends IInterface {
    abstract class MailFilterStub extends Binder implements IMailFilter {
        private static final String descriptor = "com.cyroza.ecloud.mail.aidl.IMailFilter";
        static final int transactionApplyFilter = 1;

        public MailFilterStub() {
            this.attachInterface(this, "com.cyroza.ecloud.mail.aidl.IMailFilter");
        }

        /**
         * Returns null for a null binder. It returns the object itself when the binder lives in
         * this process and implements the interface, and otherwise a proxy that sends calls
         * through the binder.
         */
        public static IMailFilter asInterface(IBinder binder) {
            IMailFilter filter;
            if(binder == null) {
                filter = null;
            } else {
                IInterface iin = binder.queryLocalInterface("com.cyroza.ecloud.mail.aidl.IMailFilter");
                if(iin != null && iin instanceof IMailFilter) {
                    filter = (IMailFilter)iin;
                } else {
                    filter = new com.cyroza.ecloud.mail.aidl.IMailFilter.MailFilterStub.MailFilterProxy(binder);
                }
            }

            return filter;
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
                    // Rejects a parcel whose interface token does not match this descriptor. The
                    // int and the string are then read in the same order the proxy writes them.
                    data.enforceInterface("com.cyroza.ecloud.mail.aidl.IMailFilter");
                    this.applyFilter(data.readInt(), data.readString());
                    reply.writeNoException();
                    break;
                }
                // Answers with the descriptor string and checks no token.
                case 1598968902: {
                    reply.writeString("com.cyroza.ecloud.mail.aidl.IMailFilter");
                    break;
                }
                default: {
                    // Unknown codes go to Binder's default handling.
                    handled = super.onTransact(code, data, reply, flags);
                    break;
                }
            }

            return handled;
        }

        private static class MailFilterProxy implements IMailFilter {
            private IBinder remote;

            MailFilterProxy(IBinder remote) {
                super();
                this.remote = remote;
            }

            @Override
            public void applyFilter(int value, String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.cyroza.ecloud.mail.aidl.IMailFilter");
                    data.writeInt(value);
                    data.writeString(text);
                    // Code 1 equals transactionApplyFilter. Flags 0 make the call synchronous, so
                    // it waits for the reply, and readException rethrows an exception reported by
                    // the other side.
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

            public String getInterfaceDescriptor() {
                return "com.cyroza.ecloud.mail.aidl.IMailFilter";
            }
        }

    }

    void applyFilter(int value, String text) throws RemoteException;
}
