/*
 * Adapts the AIDL interface to CommunicationService. Each add/remove listener pair registers or
 * unregisters the callback in one of the service's callback lists. Most request methods pass their
 * arguments, unchanged and in order, to a service method whose name often differs from the
 * interface method's. The stub keeps no state besides the service reference set in the
 * constructor. A listener is only reached through the list its add method used, so a remove call
 * must name the same method pair and the same callback object.
 */
package com.cyroza.ecloud.service;

import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.BroadcastMessageCallback;
import com.cyroza.ecloud.service.aidl.ChatMessageCallback;
import com.cyroza.ecloud.service.aidl.ChatYhbyMessageCallback;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.service.aidl.ContactUpdateCallback;
import com.cyroza.ecloud.service.aidl.ContactViewCallback;
import com.cyroza.ecloud.service.aidl.ConversationCallback;
import com.cyroza.ecloud.service.aidl.EditUserCallback;
import com.cyroza.ecloud.service.aidl.GroupChatCallback;
import com.cyroza.ecloud.service.aidl.LoginCallback;
import com.cyroza.ecloud.service.aidl.PlatformMessageCallback;
import com.cyroza.ecloud.service.aidl.PublicScheduleCallback;
import com.cyroza.ecloud.service.aidl.QuitGroupCallback;
import com.cyroza.ecloud.service.aidl.RoamDataEditCallback;
import com.cyroza.ecloud.service.aidl.ScheduleDeleteCallback;
import com.cyroza.ecloud.service.aidl.ScheduleNoticeCallback;
import com.cyroza.ecloud.service.aidl.UpdateChatCallback;
import com.cyroza.ecloud.service.aidl.UserStatusCallback;
import com.cyroza.ecloud.service.aidl.YhwyChatMessageCallback;

/**
 * Binder-side implementation of ICommunicationService. It only forwards to the held service. Calls
 * from another process run on binder threads, so the service fields they touch can be reached
 * concurrently.
 */
public class CommunicationServiceStub extends ICommunicationService.Stub{

    /**
     * Set once in the constructor and dereferenced by most overrides, so a null service makes
     * those binder calls throw NullPointerException.
     */
    private CommunicationService service;

    public CommunicationServiceStub(CommunicationService service){
        this.service = service;
    }

    @Override
    public void addConnectionListener(LoginCallback callback) throws RemoteException {
        // Connection listeners go into onlineCallbacks. removeConnectionListener must pass the
        // same callback object to take it out again.
        service.onlineCallbacks.register(callback);
    }

    @Override
    public void removeConnectionListener(LoginCallback callback) throws RemoteException {
        service.onlineCallbacks.unregister(callback);
    }

    @Override
    public boolean isAuthorized(String name, String password) throws RemoteException {
        // The boolean comes straight from service.connect(name, password); nothing here caches or
        // checks it.
        return service.connect(name, password);
    }

    @Override
    public void addMessageListener(ContactUpdateCallback callback) throws RemoteException {
        service.agentCallbacks.register(callback);
    }

    @Override
    public void removeMessageListener(ContactUpdateCallback callback) throws RemoteException {
        service.agentCallbacks.unregister(callback);
    }

    @Override
    public boolean isConnected() throws RemoteException {
        return false;
    }

    @Override
    public void disconnect() throws RemoteException {

    }

    @Override
    public void reconnect() throws RemoteException {
        // reconnect only calls resetCounters on the service and opens nothing itself.
        service.resetCounters();
    }

    @Override
    public void queryMembers(int groupType, String text1, String text2, String text3, String text4, int value1, int value2, int value3, int value4, int[] ids) throws RemoteException {
        // All ten arguments go to sendGroupRequest in the same order, and ids is passed as
        // received.
        service.sendGroupRequest(groupType, text1, text2, text3, text4, value1, value2, value3, value4, ids);
    }

    @Override
    public void addGroupListener(EditUserCallback callback) throws RemoteException {
        // Group listeners live in editUserCallbacks, so whatever notifies that list reaches them.
        service.editUserCallbacks.register(callback);
    }

    @Override
    public void removeGroupListener(EditUserCallback callback) throws RemoteException {
        // Uses editUserCallbacks, the same list addGroupListener registers into, so the callback
        // object must match.
        service.editUserCallbacks.unregister(callback);
    }

    @Override
    public void setNickname(int type, String content) throws RemoteException {
        // setNickname forwards type and content to sendTextMessage as they are.
        service.sendTextMessage(type, content);
    }

    @Override
    public void addFileListener(ConversationCallback callback) throws RemoteException {
        // File listeners are kept in stepCallbacks, the list removeFileListener clears.
        service.stepCallbacks.register(callback);
    }

    @Override
    public void removeFileListener(ConversationCallback callback) throws RemoteException {
        service.stepCallbacks.unregister(callback);
    }

    @Override
    public void addChatListener(ContactViewCallback callback) throws RemoteException {
        // Chat listeners are kept in fileCallbacks, the list removeChatListener clears.
        service.fileCallbacks.register(callback);
    }

    @Override
    public void removeChatListener(ContactViewCallback callback) throws RemoteException {
        service.fileCallbacks.unregister(callback);
    }

    @Override
    public void notifyStateChanged(int id, int properties) throws RemoteException {
        // Passes id and properties to updateTargetState unchanged.
        service.updateTargetState(id, properties);
    }

    @Override
    public void updateIds(int cmd, int[] ids) throws RemoteException {
        // cmd and ids go to handleCommand without any check here.
        service.handleCommand(cmd, ids);
    }

    @Override
    public void addContactListener(ChatMessageCallback callback) throws RemoteException {
        // Contact listeners are kept in messageCallbacks.
        service.messageCallbacks.register(callback);
    }

    @Override
    public void removeContactListener(ChatMessageCallback callback) throws RemoteException {
        service.messageCallbacks.unregister(callback);
    }

    @Override
    public void setOption(String id, int type) throws RemoteException {
        // requestMemberInfo receives the string id and the type in the same order.
        service.requestMemberInfo(id,type);
    }

    @Override
    public void addPresenceListener(UserStatusCallback callback) throws RemoteException {
        // Presence listeners are kept in serviceCallbacks.
        service.serviceCallbacks.register(callback);
    }

    @Override
    public void removePresenceListener(UserStatusCallback callback) throws RemoteException {
        service.serviceCallbacks.unregister(callback);
    }

    @Override
    public void addNoticeListener(QuitGroupCallback callback) throws RemoteException {
        // Notice listeners are kept in conferenceCallbacks.
        service.conferenceCallbacks.register(callback);
    }

    @Override
    public void removeNoticeListener(QuitGroupCallback callback) throws RemoteException {
        service.conferenceCallbacks.unregister(callback);
    }

    @Override
    public boolean isReady() throws RemoteException {
        service.exitApp();
        return true;
    }

    @Override
    public void sendRichMessage(int flag, String target, long msgId, int msgType, String content, int sendTime, int chatType, int option, int extraFlag, int receiverId, long refMsgId) throws RemoteException {
        // Same arguments as sendMessage plus extraFlag and a trailing long, forwarded to the timed
        // send.
        service.sendMessageEx(flag, target, msgId, msgType, content, sendTime, chatType, option, extraFlag, receiverId, refMsgId);
    }

    @Override
    public void sendMessage(int flag, String target, long msgId, int msgType, String content, int sendTime, int chatType, int option, int receiverId) throws RemoteException {
        // The nine arguments go in order to the plain sendMessage. sendRichMessage is the variant
        // that adds extraFlag and refMsgId.
        service.sendMessage(flag, target, msgId, msgType, content, sendTime, chatType, option, receiverId);
    }

    @Override
    public void sendFullMessage(int flag, String target, long msgId, int msgType, String content, int sendTime, int chatType, String attachmentName, String attachmentUrl, int attachmentSize, int option, int extraFlag, int receiverId) throws RemoteException {
        // Here attachmentName and attachmentUrl are strings; extraFlag is the one argument
        // sendAttachedMessage lacks.
        service.sendFileMessageEx(flag, target, msgId, msgType, content, sendTime, chatType, attachmentName, attachmentUrl, attachmentSize, option, extraFlag, receiverId);
    }

    @Override
    public void sendAttachedMessage(int flag, String target, long msgId, int msgType, String content, int sendTime, int chatType, String attachmentName, String attachmentUrl, int attachmentSize, int option, int receiverId) throws RemoteException {
        // Forwards to sendFileMessage. sendFullMessage is the same call with extraFlag inserted
        // before receiverId.
        service.sendFileMessage(flag, target, msgId, msgType, content, sendTime, chatType, attachmentName, attachmentUrl, attachmentSize, option, receiverId);
    }

    @Override
    public void updateTimestamp(int replyToken, long msgId, int operating, int platform) throws RemoteException {
        // replyToken, msgId, operating and platform go to sendCodecRequest in that order.
        service.sendCodecRequest(replyToken, msgId,operating,platform);
    }

    @Override
    public void getCounts(String text1, String text2, int[] ids) throws RemoteException {
        // Forwards both strings and ids to sendProcessRequest; the method returns nothing to its
        // caller.
        service.sendProcessRequest(text1, text2,ids);
    }

    @Override
    public void getStatuses(String text, int value, int[] ids) throws RemoteException {
        // Forwards text, value and ids to sendTrackRequest; nothing is returned to the caller.
        service.sendTrackRequest(text,value,ids);
    }

    @Override
    public void addRosterListener(GroupChatCallback callback) throws RemoteException {
        // Roster listeners are kept in noticeCallbacks.
        service.noticeCallbacks.register(callback);
    }

    @Override
    public void removeRosterListener(GroupChatCallback callback) throws RemoteException {
        service.noticeCallbacks.unregister(callback);
    }

    @Override
    public void joinRoom(String id) throws RemoteException {
        // joinRoom forwards the id to sendReadReceipt.
        service.sendReadReceipt(id);
    }

    @Override
    public void unbindAccount(String groupId, String groupName) throws RemoteException {
        // unbindAccount forwards groupId and groupName to the service's sendNotice.
        service.sendNotice(groupId, groupName);
    }

    @Override
    public void leaveRoom(String id) throws RemoteException {
        // Forwards to the service method of the same name.
        service.leaveRoom(id);
    }

    @Override
    public void addSessionListener(UpdateChatCallback callback) throws RemoteException {
        // Session listeners are kept in groupCallbacks.
        service.groupCallbacks.register(callback);
    }

    @Override
    public void removeSessionListener(UpdateChatCallback callback) throws RemoteException {
        service.groupCallbacks.unregister(callback);
    }

    @Override
    public void addVoiceListener(PublicScheduleCallback callback) throws RemoteException {
        // Voice listeners are kept in queryCallbacks.
        service.queryCallbacks.register(callback);
    }

    @Override
    public void removeVoiceListener(PublicScheduleCallback callback) throws RemoteException {
        service.queryCallbacks.unregister(callback);
    }

    @Override
    public void addTransferListener(PlatformMessageCallback callback) throws RemoteException {
        // Transfer listeners are kept in platformCallbacks.
        service.platformCallbacks.register(callback);
    }

    @Override
    public void removeTransferListener(PlatformMessageCallback callback) throws RemoteException {
        service.platformCallbacks.unregister(callback);
    }

    @Override
    public void sendNotice(String id, int flag) throws RemoteException {
        // This sendNotice forwards id and flag to onCheck. The service's own sendNotice is reached
        // through unbindAccount instead.
        service.onCheck(id, flag);
    }

    @Override
    public void addVideoListener(ScheduleNoticeCallback callback) throws RemoteException {
        // Video listeners are kept in scheduleCallbacks.
        service.scheduleCallbacks.register(callback);
    }

    @Override
    public void removeVideoListener(ScheduleNoticeCallback callback) throws RemoteException {
        service.scheduleCallbacks.unregister(callback);
    }

    @Override
    public void addDeviceListener(ScheduleDeleteCallback callback) throws RemoteException {
        // Device listeners are kept in scheduleDeleteCallbacks.
        service.scheduleDeleteCallbacks.register(callback);
    }

    @Override
    public void removeDeviceListener(ScheduleDeleteCallback callback) throws RemoteException {
        service.scheduleDeleteCallbacks.unregister(callback);
    }

    @Override
    public void setRemark(int type, String text1, String text2) throws RemoteException {
        // setRemark forwards type and both strings to sendNamedRequest.
        service.sendNamedRequest(type, text1, text2);
    }

    @Override
    public void addCallListener(ChatYhbyMessageCallback callback) throws RemoteException {
        // Call listeners are kept in deptCallbacks.
        service.deptCallbacks.register(callback);
    }

    @Override
    public void removeCallListener(ChatYhbyMessageCallback callback) throws RemoteException {
        service.deptCallbacks.unregister(callback);
    }

    @Override
    public void addAlertListener(BroadcastMessageCallback callback) throws RemoteException {
        // Alert listeners are kept in broadcastCallbacks.
        service.broadcastCallbacks.register(callback);
    }

    @Override
    public void removeAlertListener(BroadcastMessageCallback callback) throws RemoteException {
        service.broadcastCallbacks.unregister(callback);
    }

    @Override
    public void reportEvent(int broadcastType, int type, int msgType, int contentVersion, long groupId, String msgId) throws RemoteException {
        // The six arguments pass in order to loadCachedMessages. reportEventDetail uses the tagged
        // variant.
        service.loadCachedMessages(broadcastType, type,msgType,contentVersion,groupId,msgId);
    }

    @Override
    public void reportEventDetail(int broadcastType, int type, int msgType, int messageVersion, long chanelVersion, String finishReply, String finishVersion, String transId, int deliverySuccess) throws RemoteException {
        // Same as reportEvent with three more strings and deliverySuccess, forwarded to the tagged load.
        service.loadCachedMessagesWithTag(broadcastType, type, msgType, messageVersion, chanelVersion, finishReply, finishVersion, transId, deliverySuccess);
    }

    @Override
    public void addErrorListener(YhwyChatMessageCallback callback) throws RemoteException {
        // Error listeners are kept in chatCallbacks.
        service.chatCallbacks.register(callback);
    }

    @Override
    public void removeErrorListener(YhwyChatMessageCallback callback) throws RemoteException {
        service.chatCallbacks.unregister(callback);
    }

    @Override
    public void addStatusListener(RoamDataEditCallback callback) throws RemoteException {
        // Status listeners are kept in contactsCallbacks.
        service.contactsCallbacks.register(callback);
    }

    @Override
    public void removeStatusListener(RoamDataEditCallback callback) throws RemoteException {
        service.contactsCallbacks.unregister(callback);
    }

    @Override
    public void updateMemberIds(int type, int value, int[] ids) throws RemoteException {
        // updateMemberIds forwards type, value and ids to requestStatus in that order.
        service.requestStatus(type, value,ids);
    }

    @Override
    public void close() throws RemoteException {
        // close calls refreshGroupList and does nothing else.
        service.refreshGroupList();
    }

    @Override
    public void setFlag(int value1, int value2) throws RemoteException {
        // setFlag forwards both ints to sendAckRequest.
        service.sendAckRequest(value1,value2);
    }

    @Override
    public void sendToUser(String chatId, int chatType, String content) throws RemoteException {
        // sendToUser forwards chatId, chatType and content to sendMenuMessage.
        service.sendMenuMessage(chatId, chatType, content);
    }

    @Override
    public void syncRecords(String content, int messageType, int subType, int groupType, int readFlag, String attachment, long messageId, int senderId, int receiverId, String title, String extra, int sendType, long[] ids) throws RemoteException {
        // All thirteen arguments, including the long[] ids, go to sendChatMessage in the same
        // order.
        service.sendChatMessage(content,messageType,subType,groupType,readFlag,attachment,messageId,senderId,receiverId,title,extra,sendType,ids);
    }

}
