/*
 * Reports a chat change across a Binder connection as an int code plus a chat id and a group name,
 * through the single callback onChatUpdated. Stub.asInterface hands back the local Stub for
 * same-process callers and otherwise a proxy that writes the descriptor token and the three
 * arguments into a Parcel under transaction code 1. Stub.onTransact checks the token, reads the
 * arguments back in the same order and calls the receiving implementation.
 */
package com.cyroza.ecloud.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface UpdateChatCallback extends IInterface
{
  public abstract void onChatUpdated(int what, String chatId, String groupName)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements UpdateChatCallback
  {
    private static final String DESCRIPTOR = "com.cyroza.ecloud.service.aidl.IUpdateChatCallback";
    static final int TRANSACTION_onChatUpdated = 1;

    public Stub()
    {
      attachInterface(this, "com.cyroza.ecloud.service.aidl.IUpdateChatCallback");
    }

    public static UpdateChatCallback asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      // queryLocalInterface returns non-null only when the binder lives in this process and the
      // Stub constructor registered it under this descriptor.
      IInterface iin = binder.queryLocalInterface("com.cyroza.ecloud.service.aidl.IUpdateChatCallback");
      if ((iin != null) && (iin instanceof UpdateChatCallback))
        return (UpdateChatCallback)iin;
      return new UpdateChatCallbackProxy(binder);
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
        reply.writeString("com.cyroza.ecloud.service.aidl.IUpdateChatCallback");
        return true;
      // Code 1 leaves the switch with nothing in it, so the code after the switch is the
      // onChatUpdated handler; the default branch and the descriptor query return earlier.
      case 1:
      }
      data.enforceInterface("com.cyroza.ecloud.service.aidl.IUpdateChatCallback");
      // Arguments are read in the order the proxy writes them: the int, then chatId, then groupName.
      // Reordering the writes on either side silently swaps the two strings.
      onChatUpdated(data.readInt(), data.readString(), data.readString());
      // writeNoException marks the reply as successful, so the proxy's readException returns
      // normally.
      reply.writeNoException();
      return true;
    }

    private static class UpdateChatCallbackProxy
      implements UpdateChatCallback
    {
      private IBinder mRemote;

      UpdateChatCallbackProxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return "com.cyroza.ecloud.service.aidl.IUpdateChatCallback";
      }

      public void onChatUpdated(int what, String chatId, String groupName)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.cyroza.ecloud.service.aidl.IUpdateChatCallback");
          data.writeInt(what);
          data.writeString(chatId);
          data.writeString(groupName);
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          // Both parcels are recycled even if the transaction throws, so a failed call does not
          // leak them.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
