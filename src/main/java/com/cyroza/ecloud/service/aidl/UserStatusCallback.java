/*
 * Passes a map of user statuses from one process to another through a single Binder callback. The
 * proxy flattens the map with Parcel.writeMap under transaction code 1, and Stub.onTransact
 * rebuilds it as a HashMap before handing it to the receiving implementation. Same-process callers
 * get the Stub itself from asInterface, so their map reaches the implementation directly without
 * being marshalled.
 */
package com.cyroza.ecloud.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public abstract interface UserStatusCallback extends IInterface
{
  public abstract void onUserStatusChanged(Map statuses)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements UserStatusCallback
  {
    private static final String DESCRIPTOR = "com.cyroza.ecloud.service.aidl.IUserStatusCallback";
    static final int TRANSACTION_onUserStatusChanged = 1;

    public Stub()
    {
      attachInterface(this, "com.cyroza.ecloud.service.aidl.IUserStatusCallback");
    }

    public static UserStatusCallback asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface iin = binder.queryLocalInterface("com.cyroza.ecloud.service.aidl.IUserStatusCallback");
      if ((iin != null) && (iin instanceof UserStatusCallback))
        return (UserStatusCallback)iin;
      return new UserStatusCallbackProxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      // IBinder.INTERFACE_TRANSACTION
      case 1598968902:
        reply.writeString("com.cyroza.ecloud.service.aidl.IUserStatusCallback");
        return true;
      case 1:
      }
      data.enforceInterface("com.cyroza.ecloud.service.aidl.IUserStatusCallback");
      // The class loader of the concrete Stub subclass is used to recreate parcelable or
      // serializable values in the map; whatever Map type the sender used, the receiver gets a
      // HashMap.
      onUserStatusChanged(data.readHashMap(getClass().getClassLoader()));
      reply.writeNoException();
      return true;
    }

    private static class UserStatusCallbackProxy
      implements UserStatusCallback
    {
      private IBinder mRemote;

      UserStatusCallbackProxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return "com.cyroza.ecloud.service.aidl.IUserStatusCallback";
      }

      public void onUserStatusChanged(Map statuses)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.cyroza.ecloud.service.aidl.IUserStatusCallback");
          // writeMap writes each key and value with writeValue, so an entry of a type Parcel
          // cannot marshal makes this throw before transact runs.
          data.writeMap(statuses);
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
