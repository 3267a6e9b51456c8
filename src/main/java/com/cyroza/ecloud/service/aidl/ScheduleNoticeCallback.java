/*
 * Carries a schedule notice string across a Binder connection, either as a new notice or as an
 * update to one. Callers get an instance from Stub.asInterface: inside the same process this is
 * the receiving Stub itself, otherwise a proxy that packs the string into a Parcel and sends it
 * under transaction code 1 or 2. On the receiving side Stub.onTransact maps the code back to the
 * matching method. Both sides must agree on the descriptor string and on these two codes, which
 * the proxy writes and the switch reads.
 */
package com.cyroza.ecloud.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface ScheduleNoticeCallback extends IInterface
{
  public abstract void notifySchedule(String notice)
    throws RemoteException;

  public abstract void notifyScheduleUpdate(String notice)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements ScheduleNoticeCallback
  {
    private static final String DESCRIPTOR = "com.cyroza.ecloud.service.aidl.IScheduleNoticeCallback";
    static final int TRANSACTION_notifySchedule = 1;
    static final int TRANSACTION_notifyScheduleUpdate = 2;

    public Stub()
    {
      // Registering the descriptor lets queryLocalInterface find this object, so same-process
      // callers skip marshalling entirely.
      attachInterface(this, "com.cyroza.ecloud.service.aidl.IScheduleNoticeCallback");
    }

    public static ScheduleNoticeCallback asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface iin = binder.queryLocalInterface("com.cyroza.ecloud.service.aidl.IScheduleNoticeCallback");
      // A local hit is used only if it really implements this interface; any other binder,
      // including one from another process, is wrapped in a proxy.
      if ((iin != null) && (iin instanceof ScheduleNoticeCallback))
        return (ScheduleNoticeCallback)iin;
      return new ScheduleNoticeCallbackProxy(binder);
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
        reply.writeString("com.cyroza.ecloud.service.aidl.IScheduleNoticeCallback");
        return true;
      case 1:
        data.enforceInterface("com.cyroza.ecloud.service.aidl.IScheduleNoticeCallback");
        notifySchedule(data.readString());
        reply.writeNoException();
        return true;
      // Case 2 leaves the switch with nothing in it, so the statements after the switch handle
      // code 2 only; every other code has already returned.
      case 2:
      }
      // enforceInterface checks the token the proxy wrote first and throws a SecurityException if
      // it names a different interface.
      data.enforceInterface("com.cyroza.ecloud.service.aidl.IScheduleNoticeCallback");
      notifyScheduleUpdate(data.readString());
      reply.writeNoException();
      return true;
    }

    private static class ScheduleNoticeCallbackProxy
      implements ScheduleNoticeCallback
    {
      private IBinder mRemote;

      ScheduleNoticeCallbackProxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return "com.cyroza.ecloud.service.aidl.IScheduleNoticeCallback";
      }

      public void notifySchedule(String notice)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.cyroza.ecloud.service.aidl.IScheduleNoticeCallback");
          data.writeString(notice);
          // Flags 0 makes this a blocking call that waits for the reply; readException then
          // rethrows any exception the receiving side recorded instead of writeNoException.
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          // Recycling in finally returns both parcels to the pool even when transact or
          // readException throws.
          reply.recycle();
          data.recycle();
        }
      }

      public void notifyScheduleUpdate(String notice)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.cyroza.ecloud.service.aidl.IScheduleNoticeCallback");
          data.writeString(notice);
          this.mRemote.transact(2, data, reply, 0);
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
