/*
 * Delivers chat session events to another process: the start and end of a chat, a read result with
 * a row id, and a received message with an int code. Each method has its own transaction code, 1
 * for onChatStarted, 2 for onMessageRead, 3 for onMessageReceived and 4 for onChatEnded, and the
 * proxy and Stub.onTransact must use the same numbers. Stub.asInterface picks the local Stub for
 * same-process callers and a proxy otherwise. The proxy marshals the arguments into a Parcel,
 * makes a blocking transaction and rethrows any exception raised by the receiver.
 */
package com.cyroza.ecloud.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface YhwyChatMessageCallback extends IInterface
{
  public abstract void onChatEnded()
    throws RemoteException;

  public abstract void onChatStarted()
    throws RemoteException;

  public abstract void onMessageRead(int result, int rowId)
    throws RemoteException;

  public abstract void onMessageReceived(int what, String message)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements YhwyChatMessageCallback
  {
    private static final String DESCRIPTOR = "com.cyroza.ecloud.service.aidl.IYhwyChatMessageCallback";
    /**
     * The codes do not follow declaration order; onChatEnded is 4, which is the case handled after
     * the switch.
     */
    static final int TRANSACTION_onChatEnded = 4;
    static final int TRANSACTION_onChatStarted = 1;
    static final int TRANSACTION_onMessageRead = 2;
    static final int TRANSACTION_onMessageReceived = 3;

    public Stub()
    {
      attachInterface(this, "com.cyroza.ecloud.service.aidl.IYhwyChatMessageCallback");
    }

    public static YhwyChatMessageCallback asInterface(IBinder binder)
    {
      // A null binder yields null rather than a proxy, so callers must check the result before
      // using it.
      if (binder == null)
        return null;
      IInterface iin = binder.queryLocalInterface("com.cyroza.ecloud.service.aidl.IYhwyChatMessageCallback");
      if ((iin != null) && (iin instanceof YhwyChatMessageCallback))
        return (YhwyChatMessageCallback)iin;
      return new YhwyChatMessageCallbackProxy(binder);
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
        reply.writeString("com.cyroza.ecloud.service.aidl.IYhwyChatMessageCallback");
        return true;
      case 1:
        data.enforceInterface("com.cyroza.ecloud.service.aidl.IYhwyChatMessageCallback");
        onChatStarted();
        reply.writeNoException();
        return true;
      case 2:
        data.enforceInterface("com.cyroza.ecloud.service.aidl.IYhwyChatMessageCallback");
        // Both ints are read in the order they were written, with result first.
        onMessageRead(data.readInt(), data.readInt());
        reply.writeNoException();
        return true;
      case 3:
        data.enforceInterface("com.cyroza.ecloud.service.aidl.IYhwyChatMessageCallback");
        // The int is read before the string because the proxy writes what first, then message.
        onMessageReceived(data.readInt(), data.readString());
        reply.writeNoException();
        return true;
      // Case 4 falls out of the empty end of the switch, so the statements below run for
      // onChatEnded only.
      case 4:
      }
      // As for every code, the interface token is checked before the handler runs, and a mismatch
      // throws a SecurityException.
      data.enforceInterface("com.cyroza.ecloud.service.aidl.IYhwyChatMessageCallback");
      onChatEnded();
      reply.writeNoException();
      return true;
    }

    private static class YhwyChatMessageCallbackProxy
      implements YhwyChatMessageCallback
    {
      private IBinder mRemote;

      YhwyChatMessageCallbackProxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return "com.cyroza.ecloud.service.aidl.IYhwyChatMessageCallback";
      }

      public void onChatEnded()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.cyroza.ecloud.service.aidl.IYhwyChatMessageCallback");
          // onChatEnded and onChatStarted send only the interface token; no argument follows it.
          this.mRemote.transact(4, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          // Recycling in finally returns both parcels to the pool even when transact throws a
          // RemoteException.
          reply.recycle();
          data.recycle();
        }
      }

      public void onChatStarted()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.cyroza.ecloud.service.aidl.IYhwyChatMessageCallback");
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

      public void onMessageRead(int result, int rowId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.cyroza.ecloud.service.aidl.IYhwyChatMessageCallback");
          // Writing rowId first would silently swap the two values on the receiving side.
          data.writeInt(result);
          data.writeInt(rowId);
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

      public void onMessageReceived(int what, String message)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.cyroza.ecloud.service.aidl.IYhwyChatMessageCallback");
          data.writeInt(what);
          data.writeString(message);
          this.mRemote.transact(3, data, reply, 0);
          // readException rethrows, on this side, any exception the receiving implementation
          // raised while handling the message.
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
