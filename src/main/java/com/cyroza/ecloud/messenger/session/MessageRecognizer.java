/*
 * Maps the 16-bit function code in bytes 2–3 of a received packet to the IncomingMessage subclass
 * registered for it, and creates an empty instance of that class by reflection for the caller to
 * parse. One shared instance exists, and the code-to-class map is filled once in the static block
 * and only read afterwards. recognize works from raw packet bytes and logs codes it does not know;
 * createByType does the same lookup from a code the caller already has. Both return null when
 * nothing can be built, and callers drop such packets.
 */
package com.cyroza.ecloud.messenger.session;

import android.util.Log;

import com.cyroza.ecloud.b.protocol.ByteUtils;
import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.protocol.message.LoginResponse;
import com.cyroza.ecloud.protocol.message.GroupMemberListPacket;
import com.cyroza.ecloud.protocol.message.IntValueMessage;
import com.cyroza.ecloud.protocol.message.ResultCodeResponse;
import com.cyroza.ecloud.protocol.message.DetailListResponse;
import com.cyroza.ecloud.protocol.message.AccountInfoResponse;
import com.cyroza.ecloud.protocol.message.IdListResponse;
import com.cyroza.ecloud.protocol.message.UserDetailListResponse;
import com.cyroza.ecloud.protocol.message.DetailInfoResponse;
import com.cyroza.ecloud.protocol.message.GroupInfoPacket2;
import com.cyroza.ecloud.protocol.message.GroupSyncPacket;
import com.cyroza.ecloud.protocol.message.ResultPacket;
import com.cyroza.ecloud.protocol.message.AccountPacket;
import com.cyroza.ecloud.protocol.message.MultiGroupPacket;
import com.cyroza.ecloud.protocol.message.GroupMemberPacket;
import com.cyroza.ecloud.protocol.message.GroupFlagPacket;
import com.cyroza.ecloud.protocol.message.SentMessageAck;
import com.cyroza.ecloud.protocol.message.IncomingMessagePacket;
import com.cyroza.ecloud.protocol.message.EmptyResponse;
import com.cyroza.ecloud.protocol.message.BroadcastSentAck;
import com.cyroza.ecloud.protocol.message.ChatMessagePacket2;
import com.cyroza.ecloud.protocol.message.GroupStatusReply;
import com.cyroza.ecloud.protocol.message.UserStatusReply;
import com.cyroza.ecloud.protocol.message.FixedGroupCountReply;
import com.cyroza.ecloud.protocol.message.GroupMemberReply;
import com.cyroza.ecloud.protocol.message.IntValueResponse;
import com.cyroza.ecloud.protocol.message.IdNameMessage;
import com.cyroza.ecloud.protocol.message.DeleteReplyResponse;
import com.cyroza.ecloud.protocol.message.IdCodeNameMessage;
import com.cyroza.ecloud.protocol.message.FlagTextMessage;
import com.cyroza.ecloud.protocol.message.JsonMessage;
import com.cyroza.ecloud.protocol.message.StatusNotice;
import com.cyroza.ecloud.protocol.message.ScheduleMessage;
import com.cyroza.ecloud.protocol.message.IdTextFlagMessage;
import com.cyroza.ecloud.protocol.message.UserInfoResponse;
import com.cyroza.ecloud.protocol.message.FiveIntMessage;
import com.cyroza.ecloud.protocol.message.IdLabelMessage;
import com.cyroza.ecloud.protocol.message.ItemOperationResponse;
import com.cyroza.ecloud.protocol.message.MessageAckPacket;
import com.cyroza.ecloud.protocol.message.MessageStatusPacket;
import com.cyroza.ecloud.protocol.message.GroupNotifyPacket;
import com.cyroza.ecloud.protocol.message.TimeStampResponse;
import com.cyroza.ecloud.protocol.message.TimeStampPacket;
import com.cyroza.ecloud.protocol.message.GroupCreateResponse;
import com.cyroza.ecloud.protocol.message.GroupDeleteNotice;
import com.cyroza.ecloud.protocol.message.GroupNameChangeNotice;
import com.cyroza.ecloud.protocol.message.GroupNoticeChangeNotice;
import com.cyroza.ecloud.protocol.message.FixedGroupMemberChangeNotice;
import com.cyroza.ecloud.protocol.message.GroupMemberPageResponse;
import com.cyroza.ecloud.protocol.message.GroupIdSetNotice;
import com.cyroza.ecloud.protocol.message.ContactFlagsPacket;
import com.cyroza.ecloud.protocol.message.UserLoginTypeNotice;
import com.cyroza.ecloud.protocol.message.DisableNotifyPacket;
import com.cyroza.ecloud.protocol.message.GroupListResponse;
import com.cyroza.ecloud.protocol.message.GroupInfoPacket;
import com.cyroza.ecloud.protocol.message.EntryMapResponse;
import com.cyroza.ecloud.protocol.message.ItemListResponse;
import com.cyroza.ecloud.protocol.message.SyncStatePacket;
import com.cyroza.ecloud.protocol.message.GroupDetailPacket;
import com.cyroza.ecloud.protocol.message.ItemDetailListResponse;
import com.cyroza.ecloud.protocol.message.ChatMessagePacket;
import com.cyroza.ecloud.protocol.message.RobotInfoListPacket;
import com.cyroza.ecloud.protocol.message.MemberListPacket;
import com.cyroza.ecloud.utils.FileLogger;

import java.util.HashMap;
import java.util.Map;

public final class MessageRecognizer{
    
    private static final MessageRecognizer instance = new MessageRecognizer();
    
    // function code -> message class
    private static final Map<Integer, Class<? extends IncomingMessage>> classMap = new HashMap<Integer, Class<? extends IncomingMessage>>(); 
    static {        
        // Keys are the codes read from packet bytes 2–3, and each code maps to one class; a
        // repeated put would silently replace the earlier entry. Every class listed needs a public
        // no-argument constructor, because instantiate builds them by reflection and turns any
        // failure into null.
        classMap.put(22, LoginResponse.class);
        classMap.put(25, GroupMemberListPacket.class);
        classMap.put(28, IntValueMessage.class);
        classMap.put(30, ResultCodeResponse.class);
        classMap.put(38, DetailListResponse.class);
        classMap.put(39, AccountInfoResponse.class);
        classMap.put(42, IdListResponse.class);
        classMap.put(44, UserDetailListResponse.class);
        classMap.put(46, DetailInfoResponse.class);
        classMap.put(48, GroupInfoPacket2.class);
        classMap.put(49, GroupSyncPacket.class);
        classMap.put(52, ResultPacket.class);
        classMap.put(53, AccountPacket.class);
        classMap.put(56, MultiGroupPacket.class);
        classMap.put(58, GroupMemberPacket.class);
        classMap.put(59, GroupFlagPacket.class);
        classMap.put(62, SentMessageAck.class);
        classMap.put(63, IncomingMessagePacket.class);
        classMap.put(66, EmptyResponse.class);
        classMap.put(70, BroadcastSentAck.class);
        classMap.put(71, ChatMessagePacket2.class);
        classMap.put(74, GroupStatusReply.class);
        classMap.put(75, UserStatusReply.class);
        classMap.put(82, FixedGroupCountReply.class);
        classMap.put(84, GroupMemberReply.class);
        classMap.put(86, IntValueResponse.class);
        classMap.put(88, IdNameMessage.class);
        classMap.put(90, DeleteReplyResponse.class);
        classMap.put(91, IdCodeNameMessage.class);
        classMap.put(95, FlagTextMessage.class);
        classMap.put(98, JsonMessage.class);
        classMap.put(99, StatusNotice.class);
        classMap.put(101, ScheduleMessage.class);
        classMap.put(103, IdTextFlagMessage.class);
        classMap.put(104, UserInfoResponse.class);
        classMap.put(107, FiveIntMessage.class);
        classMap.put(110, IdLabelMessage.class);
        classMap.put(111, ItemOperationResponse.class);
        classMap.put(118, MessageAckPacket.class);
        classMap.put(120, MessageStatusPacket.class);
        classMap.put(122, GroupNotifyPacket.class);
        classMap.put(131, TimeStampResponse.class);
        classMap.put(132, TimeStampPacket.class);
        classMap.put(135, GroupCreateResponse.class);
        classMap.put(137, GroupDeleteNotice.class);
        classMap.put(141, GroupNameChangeNotice.class);
        classMap.put(143, GroupNoticeChangeNotice.class);
        classMap.put(149, FixedGroupMemberChangeNotice.class);
        classMap.put(160, GroupMemberPageResponse.class);
        classMap.put(176, GroupIdSetNotice.class);
        classMap.put(178, ContactFlagsPacket.class);
        classMap.put(184, UserLoginTypeNotice.class);
        classMap.put(185, DisableNotifyPacket.class);
        classMap.put(187, GroupListResponse.class);
        classMap.put(188, GroupInfoPacket.class);
        classMap.put(191, EntryMapResponse.class);
        classMap.put(192, ItemListResponse.class);
        classMap.put(202, SyncStatePacket.class);
        classMap.put(203, GroupDetailPacket.class);
        classMap.put(207, ItemDetailListResponse.class);
        classMap.put(209, ChatMessagePacket.class);
        classMap.put(210, RobotInfoListPacket.class);
        classMap.put(212, MemberListPacket.class);
    }

    /**
     * Returns the single instance created when the class is loaded; the map it reads is already
     * complete by then.
     */
    public static final synchronized MessageRecognizer getInstance() {
        return instance;
    }
    
    /**
     * Private, so getInstance is the only way to obtain the recognizer.
     */
    private MessageRecognizer(){}
    
    /**
     * Needs a packet of at least 4 bytes, since the code is copied from offsets 2 and 3: a shorter
     * array makes System.arraycopy throw, and a null one throws NullPointerException. Example: if
     * bytesToShort yields 22, the result is a new, still unparsed LoginResponse, which
     * decodeMessage then fills by calling parseMessage on the same bytes.
     */
    public IncomingMessage recognize(byte[] packet) {
        IncomingMessage msg;
        byte[] byte_type = new byte[2];
        System.arraycopy(packet,2,byte_type,0,byte_type.length); 
        int type = ByteUtils.bytesToShort(byte_type);
        Class<? extends IncomingMessage> clazz = classMap.get(type);
        if (clazz != null) {
            msg = instantiate(clazz);
        } else {
            FileLogger.writeLog("MessageRecognizer，未识别的功能号：" + type);
            Log.i(MessageRecognizer.class.getSimpleName(), "未识别的功能号：" + type);
            msg = null;
        }
        return msg;
    }
    
    /**
     * Same lookup from a code already in hand, without a packet and without logging; an
     * unregistered code gives null.
     */
    public IncomingMessage createByType(int type) {
        IncomingMessage msg = null;
        Class<? extends IncomingMessage> clazz = classMap.get(type);
        if (clazz != null) {
            msg = instantiate(clazz);
        }
        return msg;
    }

    /**
     * The cast only narrows the wildcard so newInstance returns IncomingMessage; the map's
     * declared type already limits entries to its subclasses.
     */
    @SuppressWarnings("unchecked")
    private IncomingMessage instantiate(Class<? extends IncomingMessage> clazz) {
        IncomingMessage msg = null;
        try {
            // getConstructor finds only a public no-argument constructor. A missing one, an
            // abstract class or a throwing constructor all end in the empty catch, so the caller
            // gets null. In recognize that null is not logged, so a registered class that cannot
            // be built drops its packets silently.
            msg = ((Class<IncomingMessage>)clazz).getConstructor().newInstance();
        } catch (Exception e) {}
        return msg;
    }

}
