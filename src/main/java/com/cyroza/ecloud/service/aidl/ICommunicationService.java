package com.cyroza.ecloud.service.aidl;

/**
 * Binder interface of CommunicationService, in the form the aidl tool generates from
 * ICommunicationService.aidl. It is kept as Java because its listener parameters include
 * UserStatusCallback, UpdateChatCallback, ScheduleNoticeCallback and YhwyChatMessageCallback,
 * which exist only as Java interfaces, so an .aidl file could not import them.
 */
public interface ICommunicationService extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.cyroza.ecloud.service.aidl.ICommunicationService
  {
    private static final java.lang.String DESCRIPTOR = "com.cyroza.ecloud.service.aidl.CommunicationService2";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.cyroza.ecloud.service.aidl.ICommunicationService interface,
     * generating a proxy if needed.
     */
    public static com.cyroza.ecloud.service.aidl.ICommunicationService asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.cyroza.ecloud.service.aidl.ICommunicationService))) {
        return ((com.cyroza.ecloud.service.aidl.ICommunicationService)iin);
      }
      return new com.cyroza.ecloud.service.aidl.ICommunicationService.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_addConnectionListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.LoginCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.LoginCallback.Stub.asInterface(data.readStrongBinder());
          this.addConnectionListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeConnectionListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.LoginCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.LoginCallback.Stub.asInterface(data.readStrongBinder());
          this.removeConnectionListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isAuthorized:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          boolean _result = this.isAuthorized(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_addMessageListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.ContactUpdateCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.ContactUpdateCallback.Stub.asInterface(data.readStrongBinder());
          this.addMessageListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeMessageListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.ContactUpdateCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.ContactUpdateCallback.Stub.asInterface(data.readStrongBinder());
          this.removeMessageListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isConnected:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isConnected();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_disconnect:
        {
          data.enforceInterface(descriptor);
          this.disconnect();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_reconnect:
        {
          data.enforceInterface(descriptor);
          this.reconnect();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_queryMembers:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          java.lang.String _arg3;
          _arg3 = data.readString();
          java.lang.String _arg4;
          _arg4 = data.readString();
          int _arg5;
          _arg5 = data.readInt();
          int _arg6;
          _arg6 = data.readInt();
          int _arg7;
          _arg7 = data.readInt();
          int _arg8;
          _arg8 = data.readInt();
          int[] _arg9;
          _arg9 = data.createIntArray();
          this.queryMembers(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8, _arg9);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_addGroupListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.EditUserCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.EditUserCallback.Stub.asInterface(data.readStrongBinder());
          this.addGroupListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeGroupListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.EditUserCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.EditUserCallback.Stub.asInterface(data.readStrongBinder());
          this.removeGroupListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setNickname:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          this.setNickname(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_addFileListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.ConversationCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.ConversationCallback.Stub.asInterface(data.readStrongBinder());
          this.addFileListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeFileListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.ConversationCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.ConversationCallback.Stub.asInterface(data.readStrongBinder());
          this.removeFileListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_addChatListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.ContactViewCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.ContactViewCallback.Stub.asInterface(data.readStrongBinder());
          this.addChatListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeChatListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.ContactViewCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.ContactViewCallback.Stub.asInterface(data.readStrongBinder());
          this.removeChatListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_notifyStateChanged:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          this.notifyStateChanged(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_updateIds:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int[] _arg1;
          _arg1 = data.createIntArray();
          this.updateIds(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_addContactListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.ChatMessageCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.ChatMessageCallback.Stub.asInterface(data.readStrongBinder());
          this.addContactListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeContactListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.ChatMessageCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.ChatMessageCallback.Stub.asInterface(data.readStrongBinder());
          this.removeContactListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setOption:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          this.setOption(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_addPresenceListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.UserStatusCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.UserStatusCallback.Stub.asInterface(data.readStrongBinder());
          this.addPresenceListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removePresenceListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.UserStatusCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.UserStatusCallback.Stub.asInterface(data.readStrongBinder());
          this.removePresenceListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_addNoticeListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.QuitGroupCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.QuitGroupCallback.Stub.asInterface(data.readStrongBinder());
          this.addNoticeListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeNoticeListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.QuitGroupCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.QuitGroupCallback.Stub.asInterface(data.readStrongBinder());
          this.removeNoticeListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isReady:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isReady();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_sendRichMessage:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          long _arg2;
          _arg2 = data.readLong();
          int _arg3;
          _arg3 = data.readInt();
          java.lang.String _arg4;
          _arg4 = data.readString();
          int _arg5;
          _arg5 = data.readInt();
          int _arg6;
          _arg6 = data.readInt();
          int _arg7;
          _arg7 = data.readInt();
          int _arg8;
          _arg8 = data.readInt();
          int _arg9;
          _arg9 = data.readInt();
          long _arg10;
          _arg10 = data.readLong();
          this.sendRichMessage(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8, _arg9, _arg10);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_sendMessage:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          long _arg2;
          _arg2 = data.readLong();
          int _arg3;
          _arg3 = data.readInt();
          java.lang.String _arg4;
          _arg4 = data.readString();
          int _arg5;
          _arg5 = data.readInt();
          int _arg6;
          _arg6 = data.readInt();
          int _arg7;
          _arg7 = data.readInt();
          int _arg8;
          _arg8 = data.readInt();
          this.sendMessage(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_sendFullMessage:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          long _arg2;
          _arg2 = data.readLong();
          int _arg3;
          _arg3 = data.readInt();
          java.lang.String _arg4;
          _arg4 = data.readString();
          int _arg5;
          _arg5 = data.readInt();
          int _arg6;
          _arg6 = data.readInt();
          java.lang.String _arg7;
          _arg7 = data.readString();
          java.lang.String _arg8;
          _arg8 = data.readString();
          int _arg9;
          _arg9 = data.readInt();
          int _arg10;
          _arg10 = data.readInt();
          int _arg11;
          _arg11 = data.readInt();
          int _arg12;
          _arg12 = data.readInt();
          this.sendFullMessage(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8, _arg9, _arg10, _arg11, _arg12);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_sendAttachedMessage:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          long _arg2;
          _arg2 = data.readLong();
          int _arg3;
          _arg3 = data.readInt();
          java.lang.String _arg4;
          _arg4 = data.readString();
          int _arg5;
          _arg5 = data.readInt();
          int _arg6;
          _arg6 = data.readInt();
          java.lang.String _arg7;
          _arg7 = data.readString();
          java.lang.String _arg8;
          _arg8 = data.readString();
          int _arg9;
          _arg9 = data.readInt();
          int _arg10;
          _arg10 = data.readInt();
          int _arg11;
          _arg11 = data.readInt();
          this.sendAttachedMessage(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8, _arg9, _arg10, _arg11);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_updateTimestamp:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          long _arg1;
          _arg1 = data.readLong();
          int _arg2;
          _arg2 = data.readInt();
          int _arg3;
          _arg3 = data.readInt();
          this.updateTimestamp(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getCounts:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int[] _arg2;
          _arg2 = data.createIntArray();
          this.getCounts(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getStatuses:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          int[] _arg2;
          _arg2 = data.createIntArray();
          this.getStatuses(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_addRosterListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.GroupChatCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.GroupChatCallback.Stub.asInterface(data.readStrongBinder());
          this.addRosterListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeRosterListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.GroupChatCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.GroupChatCallback.Stub.asInterface(data.readStrongBinder());
          this.removeRosterListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_joinRoom:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.joinRoom(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unbindAccount:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          this.unbindAccount(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_leaveRoom:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.leaveRoom(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_addSessionListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.UpdateChatCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.UpdateChatCallback.Stub.asInterface(data.readStrongBinder());
          this.addSessionListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeSessionListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.UpdateChatCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.UpdateChatCallback.Stub.asInterface(data.readStrongBinder());
          this.removeSessionListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_addVoiceListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.PublicScheduleCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.PublicScheduleCallback.Stub.asInterface(data.readStrongBinder());
          this.addVoiceListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeVoiceListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.PublicScheduleCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.PublicScheduleCallback.Stub.asInterface(data.readStrongBinder());
          this.removeVoiceListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_addTransferListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.PlatformMessageCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.PlatformMessageCallback.Stub.asInterface(data.readStrongBinder());
          this.addTransferListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeTransferListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.PlatformMessageCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.PlatformMessageCallback.Stub.asInterface(data.readStrongBinder());
          this.removeTransferListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_sendNotice:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          this.sendNotice(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_addVideoListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.ScheduleNoticeCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.ScheduleNoticeCallback.Stub.asInterface(data.readStrongBinder());
          this.addVideoListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeVideoListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.ScheduleNoticeCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.ScheduleNoticeCallback.Stub.asInterface(data.readStrongBinder());
          this.removeVideoListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_addDeviceListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.ScheduleDeleteCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.ScheduleDeleteCallback.Stub.asInterface(data.readStrongBinder());
          this.addDeviceListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeDeviceListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.ScheduleDeleteCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.ScheduleDeleteCallback.Stub.asInterface(data.readStrongBinder());
          this.removeDeviceListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setRemark:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          this.setRemark(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_addCallListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.ChatYhbyMessageCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.ChatYhbyMessageCallback.Stub.asInterface(data.readStrongBinder());
          this.addCallListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeCallListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.ChatYhbyMessageCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.ChatYhbyMessageCallback.Stub.asInterface(data.readStrongBinder());
          this.removeCallListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_addAlertListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.BroadcastMessageCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.BroadcastMessageCallback.Stub.asInterface(data.readStrongBinder());
          this.addAlertListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeAlertListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.BroadcastMessageCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.BroadcastMessageCallback.Stub.asInterface(data.readStrongBinder());
          this.removeAlertListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_reportEvent:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          int _arg3;
          _arg3 = data.readInt();
          long _arg4;
          _arg4 = data.readLong();
          java.lang.String _arg5;
          _arg5 = data.readString();
          this.reportEvent(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_reportEventDetail:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          int _arg3;
          _arg3 = data.readInt();
          long _arg4;
          _arg4 = data.readLong();
          java.lang.String _arg5;
          _arg5 = data.readString();
          java.lang.String _arg6;
          _arg6 = data.readString();
          java.lang.String _arg7;
          _arg7 = data.readString();
          int _arg8;
          _arg8 = data.readInt();
          this.reportEventDetail(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_addErrorListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.YhwyChatMessageCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.YhwyChatMessageCallback.Stub.asInterface(data.readStrongBinder());
          this.addErrorListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeErrorListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.YhwyChatMessageCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.YhwyChatMessageCallback.Stub.asInterface(data.readStrongBinder());
          this.removeErrorListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_addStatusListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.RoamDataEditCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.RoamDataEditCallback.Stub.asInterface(data.readStrongBinder());
          this.addStatusListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeStatusListener:
        {
          data.enforceInterface(descriptor);
          com.cyroza.ecloud.service.aidl.RoamDataEditCallback _arg0;
          _arg0 = com.cyroza.ecloud.service.aidl.RoamDataEditCallback.Stub.asInterface(data.readStrongBinder());
          this.removeStatusListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_updateMemberIds:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          int[] _arg2;
          _arg2 = data.createIntArray();
          this.updateMemberIds(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_close:
        {
          data.enforceInterface(descriptor);
          this.close();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setFlag:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          this.setFlag(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_sendToUser:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          java.lang.String _arg2;
          _arg2 = data.readString();
          this.sendToUser(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_syncRecords:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          int _arg3;
          _arg3 = data.readInt();
          int _arg4;
          _arg4 = data.readInt();
          java.lang.String _arg5;
          _arg5 = data.readString();
          long _arg6;
          _arg6 = data.readLong();
          int _arg7;
          _arg7 = data.readInt();
          int _arg8;
          _arg8 = data.readInt();
          java.lang.String _arg9;
          _arg9 = data.readString();
          java.lang.String _arg10;
          _arg10 = data.readString();
          int _arg11;
          _arg11 = data.readInt();
          long[] _arg12;
          _arg12 = data.createLongArray();
          this.syncRecords(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8, _arg9, _arg10, _arg11, _arg12);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.cyroza.ecloud.service.aidl.ICommunicationService
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void addConnectionListener(com.cyroza.ecloud.service.aidl.LoginCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_addConnectionListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeConnectionListener(com.cyroza.ecloud.service.aidl.LoginCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_removeConnectionListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isAuthorized(java.lang.String name, java.lang.String password) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(name);
          _data.writeString(password);
          mRemote.transact(Stub.TRANSACTION_isAuthorized, _data, _reply, 0);
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void addMessageListener(com.cyroza.ecloud.service.aidl.ContactUpdateCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_addMessageListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeMessageListener(com.cyroza.ecloud.service.aidl.ContactUpdateCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_removeMessageListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isConnected() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_isConnected, _data, _reply, 0);
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void disconnect() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_disconnect, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void reconnect() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_reconnect, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void queryMembers(int groupType, java.lang.String text1, java.lang.String text2, java.lang.String text3, java.lang.String text4, int value1, int value2, int value3, int value4, int[] ids) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(groupType);
          _data.writeString(text1);
          _data.writeString(text2);
          _data.writeString(text3);
          _data.writeString(text4);
          _data.writeInt(value1);
          _data.writeInt(value2);
          _data.writeInt(value3);
          _data.writeInt(value4);
          _data.writeIntArray(ids);
          mRemote.transact(Stub.TRANSACTION_queryMembers, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void addGroupListener(com.cyroza.ecloud.service.aidl.EditUserCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_addGroupListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeGroupListener(com.cyroza.ecloud.service.aidl.EditUserCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_removeGroupListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setNickname(int type, java.lang.String content) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(type);
          _data.writeString(content);
          mRemote.transact(Stub.TRANSACTION_setNickname, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void addFileListener(com.cyroza.ecloud.service.aidl.ConversationCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_addFileListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeFileListener(com.cyroza.ecloud.service.aidl.ConversationCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_removeFileListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void addChatListener(com.cyroza.ecloud.service.aidl.ContactViewCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_addChatListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeChatListener(com.cyroza.ecloud.service.aidl.ContactViewCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_removeChatListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void notifyStateChanged(int id, int properties) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(id);
          _data.writeInt(properties);
          mRemote.transact(Stub.TRANSACTION_notifyStateChanged, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void updateIds(int cmd, int[] ids) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(cmd);
          _data.writeIntArray(ids);
          mRemote.transact(Stub.TRANSACTION_updateIds, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void addContactListener(com.cyroza.ecloud.service.aidl.ChatMessageCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_addContactListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeContactListener(com.cyroza.ecloud.service.aidl.ChatMessageCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_removeContactListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setOption(java.lang.String id, int type) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(id);
          _data.writeInt(type);
          mRemote.transact(Stub.TRANSACTION_setOption, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void addPresenceListener(com.cyroza.ecloud.service.aidl.UserStatusCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_addPresenceListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removePresenceListener(com.cyroza.ecloud.service.aidl.UserStatusCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_removePresenceListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void addNoticeListener(com.cyroza.ecloud.service.aidl.QuitGroupCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_addNoticeListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeNoticeListener(com.cyroza.ecloud.service.aidl.QuitGroupCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_removeNoticeListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isReady() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_isReady, _data, _reply, 0);
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void sendRichMessage(int flag, java.lang.String target, long msgId, int msgType, java.lang.String content, int sendTime, int chatType, int option, int extraFlag, int receiverId, long refMsgId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(flag);
          _data.writeString(target);
          _data.writeLong(msgId);
          _data.writeInt(msgType);
          _data.writeString(content);
          _data.writeInt(sendTime);
          _data.writeInt(chatType);
          _data.writeInt(option);
          _data.writeInt(extraFlag);
          _data.writeInt(receiverId);
          _data.writeLong(refMsgId);
          mRemote.transact(Stub.TRANSACTION_sendRichMessage, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void sendMessage(int flag, java.lang.String target, long msgId, int msgType, java.lang.String content, int sendTime, int chatType, int option, int receiverId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(flag);
          _data.writeString(target);
          _data.writeLong(msgId);
          _data.writeInt(msgType);
          _data.writeString(content);
          _data.writeInt(sendTime);
          _data.writeInt(chatType);
          _data.writeInt(option);
          _data.writeInt(receiverId);
          mRemote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void sendFullMessage(int flag, java.lang.String target, long msgId, int msgType, java.lang.String content, int sendTime, int chatType, java.lang.String attachmentName, java.lang.String attachmentUrl, int attachmentSize, int option, int extraFlag, int receiverId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(flag);
          _data.writeString(target);
          _data.writeLong(msgId);
          _data.writeInt(msgType);
          _data.writeString(content);
          _data.writeInt(sendTime);
          _data.writeInt(chatType);
          _data.writeString(attachmentName);
          _data.writeString(attachmentUrl);
          _data.writeInt(attachmentSize);
          _data.writeInt(option);
          _data.writeInt(extraFlag);
          _data.writeInt(receiverId);
          mRemote.transact(Stub.TRANSACTION_sendFullMessage, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void sendAttachedMessage(int flag, java.lang.String target, long msgId, int msgType, java.lang.String content, int sendTime, int chatType, java.lang.String attachmentName, java.lang.String attachmentUrl, int attachmentSize, int option, int receiverId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(flag);
          _data.writeString(target);
          _data.writeLong(msgId);
          _data.writeInt(msgType);
          _data.writeString(content);
          _data.writeInt(sendTime);
          _data.writeInt(chatType);
          _data.writeString(attachmentName);
          _data.writeString(attachmentUrl);
          _data.writeInt(attachmentSize);
          _data.writeInt(option);
          _data.writeInt(receiverId);
          mRemote.transact(Stub.TRANSACTION_sendAttachedMessage, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void updateTimestamp(int replyToken, long msgId, int operating, int platform) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(replyToken);
          _data.writeLong(msgId);
          _data.writeInt(operating);
          _data.writeInt(platform);
          mRemote.transact(Stub.TRANSACTION_updateTimestamp, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void getCounts(java.lang.String text1, java.lang.String text2, int[] ids) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(text1);
          _data.writeString(text2);
          _data.writeIntArray(ids);
          mRemote.transact(Stub.TRANSACTION_getCounts, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void getStatuses(java.lang.String text, int value, int[] ids) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(text);
          _data.writeInt(value);
          _data.writeIntArray(ids);
          mRemote.transact(Stub.TRANSACTION_getStatuses, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void addRosterListener(com.cyroza.ecloud.service.aidl.GroupChatCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_addRosterListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeRosterListener(com.cyroza.ecloud.service.aidl.GroupChatCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_removeRosterListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void joinRoom(java.lang.String id) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(id);
          mRemote.transact(Stub.TRANSACTION_joinRoom, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unbindAccount(java.lang.String text1, java.lang.String text2) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(text1);
          _data.writeString(text2);
          mRemote.transact(Stub.TRANSACTION_unbindAccount, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void leaveRoom(java.lang.String id) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(id);
          mRemote.transact(Stub.TRANSACTION_leaveRoom, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void addSessionListener(com.cyroza.ecloud.service.aidl.UpdateChatCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_addSessionListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeSessionListener(com.cyroza.ecloud.service.aidl.UpdateChatCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_removeSessionListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void addVoiceListener(com.cyroza.ecloud.service.aidl.PublicScheduleCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_addVoiceListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeVoiceListener(com.cyroza.ecloud.service.aidl.PublicScheduleCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_removeVoiceListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void addTransferListener(com.cyroza.ecloud.service.aidl.PlatformMessageCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_addTransferListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeTransferListener(com.cyroza.ecloud.service.aidl.PlatformMessageCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_removeTransferListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void sendNotice(java.lang.String id, int flag) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(id);
          _data.writeInt(flag);
          mRemote.transact(Stub.TRANSACTION_sendNotice, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void addVideoListener(com.cyroza.ecloud.service.aidl.ScheduleNoticeCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_addVideoListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeVideoListener(com.cyroza.ecloud.service.aidl.ScheduleNoticeCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_removeVideoListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void addDeviceListener(com.cyroza.ecloud.service.aidl.ScheduleDeleteCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_addDeviceListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeDeviceListener(com.cyroza.ecloud.service.aidl.ScheduleDeleteCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_removeDeviceListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setRemark(int type, java.lang.String text1, java.lang.String text2) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(type);
          _data.writeString(text1);
          _data.writeString(text2);
          mRemote.transact(Stub.TRANSACTION_setRemark, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void addCallListener(com.cyroza.ecloud.service.aidl.ChatYhbyMessageCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_addCallListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeCallListener(com.cyroza.ecloud.service.aidl.ChatYhbyMessageCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_removeCallListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void addAlertListener(com.cyroza.ecloud.service.aidl.BroadcastMessageCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_addAlertListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeAlertListener(com.cyroza.ecloud.service.aidl.BroadcastMessageCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_removeAlertListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void reportEvent(int broadcastType, int type, int msgType, int contentVersion, long groupId, java.lang.String msgId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(broadcastType);
          _data.writeInt(type);
          _data.writeInt(msgType);
          _data.writeInt(contentVersion);
          _data.writeLong(groupId);
          _data.writeString(msgId);
          mRemote.transact(Stub.TRANSACTION_reportEvent, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void reportEventDetail(int broadcastType, int type, int msgType, int messageVersion, long chanelVersion, java.lang.String finishReply, java.lang.String finishVersion, java.lang.String transId, int deliverySuccess) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(broadcastType);
          _data.writeInt(type);
          _data.writeInt(msgType);
          _data.writeInt(messageVersion);
          _data.writeLong(chanelVersion);
          _data.writeString(finishReply);
          _data.writeString(finishVersion);
          _data.writeString(transId);
          _data.writeInt(deliverySuccess);
          mRemote.transact(Stub.TRANSACTION_reportEventDetail, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void addErrorListener(com.cyroza.ecloud.service.aidl.YhwyChatMessageCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_addErrorListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeErrorListener(com.cyroza.ecloud.service.aidl.YhwyChatMessageCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_removeErrorListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void addStatusListener(com.cyroza.ecloud.service.aidl.RoamDataEditCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_addStatusListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeStatusListener(com.cyroza.ecloud.service.aidl.RoamDataEditCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_removeStatusListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void updateMemberIds(int type, int value, int[] ids) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(type);
          _data.writeInt(value);
          _data.writeIntArray(ids);
          mRemote.transact(Stub.TRANSACTION_updateMemberIds, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void close() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_close, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setFlag(int value1, int value2) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(value1);
          _data.writeInt(value2);
          mRemote.transact(Stub.TRANSACTION_setFlag, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void sendToUser(java.lang.String chatId, int chatType, java.lang.String content) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(chatId);
          _data.writeInt(chatType);
          _data.writeString(content);
          mRemote.transact(Stub.TRANSACTION_sendToUser, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void syncRecords(java.lang.String content, int messageType, int subType, int groupType, int readFlag, java.lang.String attachment, long messageId, int senderId, int receiverId, java.lang.String title, java.lang.String extra, int sendType, long[] ids) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(content);
          _data.writeInt(messageType);
          _data.writeInt(subType);
          _data.writeInt(groupType);
          _data.writeInt(readFlag);
          _data.writeString(attachment);
          _data.writeLong(messageId);
          _data.writeInt(senderId);
          _data.writeInt(receiverId);
          _data.writeString(title);
          _data.writeString(extra);
          _data.writeInt(sendType);
          _data.writeLongArray(ids);
          mRemote.transact(Stub.TRANSACTION_syncRecords, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    static final int TRANSACTION_addConnectionListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_removeConnectionListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_isAuthorized = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_addMessageListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_removeMessageListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_isConnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_disconnect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_reconnect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_queryMembers = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_addGroupListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_removeGroupListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_setNickname = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_addFileListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_removeFileListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_addChatListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_removeChatListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_notifyStateChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
    static final int TRANSACTION_updateIds = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_addContactListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
    static final int TRANSACTION_removeContactListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
    static final int TRANSACTION_setOption = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_addPresenceListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
    static final int TRANSACTION_removePresenceListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
    static final int TRANSACTION_addNoticeListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
    static final int TRANSACTION_removeNoticeListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
    static final int TRANSACTION_isReady = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
    static final int TRANSACTION_sendRichMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
    static final int TRANSACTION_sendMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
    static final int TRANSACTION_sendFullMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
    static final int TRANSACTION_sendAttachedMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
    static final int TRANSACTION_updateTimestamp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
    static final int TRANSACTION_getCounts = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
    static final int TRANSACTION_getStatuses = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32);
    static final int TRANSACTION_addRosterListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 33);
    static final int TRANSACTION_removeRosterListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 34);
    static final int TRANSACTION_joinRoom = (android.os.IBinder.FIRST_CALL_TRANSACTION + 35);
    static final int TRANSACTION_unbindAccount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 36);
    static final int TRANSACTION_leaveRoom = (android.os.IBinder.FIRST_CALL_TRANSACTION + 37);
    static final int TRANSACTION_addSessionListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 38);
    static final int TRANSACTION_removeSessionListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 39);
    static final int TRANSACTION_addVoiceListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 40);
    static final int TRANSACTION_removeVoiceListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 41);
    static final int TRANSACTION_addTransferListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 42);
    static final int TRANSACTION_removeTransferListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 43);
    static final int TRANSACTION_sendNotice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 44);
    static final int TRANSACTION_addVideoListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 45);
    static final int TRANSACTION_removeVideoListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 46);
    static final int TRANSACTION_addDeviceListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 47);
    static final int TRANSACTION_removeDeviceListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 48);
    static final int TRANSACTION_setRemark = (android.os.IBinder.FIRST_CALL_TRANSACTION + 49);
    static final int TRANSACTION_addCallListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 50);
    static final int TRANSACTION_removeCallListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 51);
    static final int TRANSACTION_addAlertListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 52);
    static final int TRANSACTION_removeAlertListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 53);
    static final int TRANSACTION_reportEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 54);
    static final int TRANSACTION_reportEventDetail = (android.os.IBinder.FIRST_CALL_TRANSACTION + 55);
    static final int TRANSACTION_addErrorListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 56);
    static final int TRANSACTION_removeErrorListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 57);
    static final int TRANSACTION_addStatusListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 58);
    static final int TRANSACTION_removeStatusListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 59);
    static final int TRANSACTION_updateMemberIds = (android.os.IBinder.FIRST_CALL_TRANSACTION + 60);
    static final int TRANSACTION_close = (android.os.IBinder.FIRST_CALL_TRANSACTION + 61);
    static final int TRANSACTION_setFlag = (android.os.IBinder.FIRST_CALL_TRANSACTION + 62);
    static final int TRANSACTION_sendToUser = (android.os.IBinder.FIRST_CALL_TRANSACTION + 63);
    static final int TRANSACTION_syncRecords = (android.os.IBinder.FIRST_CALL_TRANSACTION + 64);
  }
  public void addConnectionListener(com.cyroza.ecloud.service.aidl.LoginCallback callback) throws android.os.RemoteException;
  public void removeConnectionListener(com.cyroza.ecloud.service.aidl.LoginCallback callback) throws android.os.RemoteException;
  public boolean isAuthorized(java.lang.String name, java.lang.String password) throws android.os.RemoteException;
  public void addMessageListener(com.cyroza.ecloud.service.aidl.ContactUpdateCallback callback) throws android.os.RemoteException;
  public void removeMessageListener(com.cyroza.ecloud.service.aidl.ContactUpdateCallback callback) throws android.os.RemoteException;
  public boolean isConnected() throws android.os.RemoteException;
  public void disconnect() throws android.os.RemoteException;
  public void reconnect() throws android.os.RemoteException;
  public void queryMembers(int groupType, java.lang.String text1, java.lang.String text2, java.lang.String text3, java.lang.String text4, int value1, int value2, int value3, int value4, int[] ids) throws android.os.RemoteException;
  public void addGroupListener(com.cyroza.ecloud.service.aidl.EditUserCallback callback) throws android.os.RemoteException;
  public void removeGroupListener(com.cyroza.ecloud.service.aidl.EditUserCallback callback) throws android.os.RemoteException;
  public void setNickname(int type, java.lang.String content) throws android.os.RemoteException;
  public void addFileListener(com.cyroza.ecloud.service.aidl.ConversationCallback callback) throws android.os.RemoteException;
  public void removeFileListener(com.cyroza.ecloud.service.aidl.ConversationCallback callback) throws android.os.RemoteException;
  public void addChatListener(com.cyroza.ecloud.service.aidl.ContactViewCallback callback) throws android.os.RemoteException;
  public void removeChatListener(com.cyroza.ecloud.service.aidl.ContactViewCallback callback) throws android.os.RemoteException;
  public void notifyStateChanged(int id, int properties) throws android.os.RemoteException;
  public void updateIds(int cmd, int[] ids) throws android.os.RemoteException;
  public void addContactListener(com.cyroza.ecloud.service.aidl.ChatMessageCallback callback) throws android.os.RemoteException;
  public void removeContactListener(com.cyroza.ecloud.service.aidl.ChatMessageCallback callback) throws android.os.RemoteException;
  public void setOption(java.lang.String id, int type) throws android.os.RemoteException;
  public void addPresenceListener(com.cyroza.ecloud.service.aidl.UserStatusCallback callback) throws android.os.RemoteException;
  public void removePresenceListener(com.cyroza.ecloud.service.aidl.UserStatusCallback callback) throws android.os.RemoteException;
  public void addNoticeListener(com.cyroza.ecloud.service.aidl.QuitGroupCallback callback) throws android.os.RemoteException;
  public void removeNoticeListener(com.cyroza.ecloud.service.aidl.QuitGroupCallback callback) throws android.os.RemoteException;
  public boolean isReady() throws android.os.RemoteException;
  public void sendRichMessage(int flag, java.lang.String target, long msgId, int msgType, java.lang.String content, int sendTime, int chatType, int option, int extraFlag, int receiverId, long refMsgId) throws android.os.RemoteException;
  public void sendMessage(int flag, java.lang.String target, long msgId, int msgType, java.lang.String content, int sendTime, int chatType, int option, int receiverId) throws android.os.RemoteException;
  public void sendFullMessage(int flag, java.lang.String target, long msgId, int msgType, java.lang.String content, int sendTime, int chatType, java.lang.String attachmentName, java.lang.String attachmentUrl, int attachmentSize, int option, int extraFlag, int receiverId) throws android.os.RemoteException;
  public void sendAttachedMessage(int flag, java.lang.String target, long msgId, int msgType, java.lang.String content, int sendTime, int chatType, java.lang.String attachmentName, java.lang.String attachmentUrl, int attachmentSize, int option, int receiverId) throws android.os.RemoteException;
  public void updateTimestamp(int replyToken, long msgId, int operating, int platform) throws android.os.RemoteException;
  public void getCounts(java.lang.String text1, java.lang.String text2, int[] ids) throws android.os.RemoteException;
  public void getStatuses(java.lang.String text, int value, int[] ids) throws android.os.RemoteException;
  public void addRosterListener(com.cyroza.ecloud.service.aidl.GroupChatCallback callback) throws android.os.RemoteException;
  public void removeRosterListener(com.cyroza.ecloud.service.aidl.GroupChatCallback callback) throws android.os.RemoteException;
  public void joinRoom(java.lang.String id) throws android.os.RemoteException;
  public void unbindAccount(java.lang.String text1, java.lang.String text2) throws android.os.RemoteException;
  public void leaveRoom(java.lang.String id) throws android.os.RemoteException;
  public void addSessionListener(com.cyroza.ecloud.service.aidl.UpdateChatCallback callback) throws android.os.RemoteException;
  public void removeSessionListener(com.cyroza.ecloud.service.aidl.UpdateChatCallback callback) throws android.os.RemoteException;
  public void addVoiceListener(com.cyroza.ecloud.service.aidl.PublicScheduleCallback callback) throws android.os.RemoteException;
  public void removeVoiceListener(com.cyroza.ecloud.service.aidl.PublicScheduleCallback callback) throws android.os.RemoteException;
  public void addTransferListener(com.cyroza.ecloud.service.aidl.PlatformMessageCallback callback) throws android.os.RemoteException;
  public void removeTransferListener(com.cyroza.ecloud.service.aidl.PlatformMessageCallback callback) throws android.os.RemoteException;
  public void sendNotice(java.lang.String id, int flag) throws android.os.RemoteException;
  public void addVideoListener(com.cyroza.ecloud.service.aidl.ScheduleNoticeCallback callback) throws android.os.RemoteException;
  public void removeVideoListener(com.cyroza.ecloud.service.aidl.ScheduleNoticeCallback callback) throws android.os.RemoteException;
  public void addDeviceListener(com.cyroza.ecloud.service.aidl.ScheduleDeleteCallback callback) throws android.os.RemoteException;
  public void removeDeviceListener(com.cyroza.ecloud.service.aidl.ScheduleDeleteCallback callback) throws android.os.RemoteException;
  public void setRemark(int type, java.lang.String text1, java.lang.String text2) throws android.os.RemoteException;
  public void addCallListener(com.cyroza.ecloud.service.aidl.ChatYhbyMessageCallback callback) throws android.os.RemoteException;
  public void removeCallListener(com.cyroza.ecloud.service.aidl.ChatYhbyMessageCallback callback) throws android.os.RemoteException;
  public void addAlertListener(com.cyroza.ecloud.service.aidl.BroadcastMessageCallback callback) throws android.os.RemoteException;
  public void removeAlertListener(com.cyroza.ecloud.service.aidl.BroadcastMessageCallback callback) throws android.os.RemoteException;
  public void reportEvent(int broadcastType, int type, int msgType, int contentVersion, long groupId, java.lang.String msgId) throws android.os.RemoteException;
  public void reportEventDetail(int broadcastType, int type, int msgType, int messageVersion, long chanelVersion, java.lang.String finishReply, java.lang.String finishVersion, java.lang.String transId, int deliverySuccess) throws android.os.RemoteException;
  public void addErrorListener(com.cyroza.ecloud.service.aidl.YhwyChatMessageCallback callback) throws android.os.RemoteException;
  public void removeErrorListener(com.cyroza.ecloud.service.aidl.YhwyChatMessageCallback callback) throws android.os.RemoteException;
  public void addStatusListener(com.cyroza.ecloud.service.aidl.RoamDataEditCallback callback) throws android.os.RemoteException;
  public void removeStatusListener(com.cyroza.ecloud.service.aidl.RoamDataEditCallback callback) throws android.os.RemoteException;
  public void updateMemberIds(int type, int value, int[] ids) throws android.os.RemoteException;
  public void close() throws android.os.RemoteException;
  public void setFlag(int value1, int value2) throws android.os.RemoteException;
  public void sendToUser(java.lang.String chatId, int chatType, java.lang.String content) throws android.os.RemoteException;
  public void syncRecords(java.lang.String content, int messageType, int subType, int groupType, int readFlag, java.lang.String attachment, long messageId, int senderId, int receiverId, java.lang.String title, java.lang.String extra, int sendType, long[] ids) throws android.os.RemoteException;
}
