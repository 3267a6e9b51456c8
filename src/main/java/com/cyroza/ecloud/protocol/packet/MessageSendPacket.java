/*
 * Encodes chat send request 0xD0 from a ChatMessage. When the message priority is 3 it sends a
 * group id and a list of 64-bit message ids; otherwise it sends a message body. The constructor
 * takes the message type from the priority and records the id count. encode then picks the frame
 * size from the type and the message progress, writes a common 22-byte header and fills one of
 * four layouts. Sender name, timestamp, file path and file name are strings parsed with
 * Long.valueOf or Integer.valueOf, so a non-numeric value makes encode throw
 * NumberFormatException.
 */
package com.cyroza.ecloud.protocol.packet;

import android.util.Log;

import com.cyroza.ecloud.im.message.ChatMessage;
import com.cyroza.ecloud.b.protocol.ByteUtils;
import com.cyroza.ecloud.b.protocol.OutgoingMessage;

/**
 * 0D0消息发送包
 */
public class MessageSendPacket extends OutgoingMessage {

    /**
     * userId
     */
    private int userId;

    /**
     * groupId
     */
    private int groupId;
    /**
     * msgType
     */
    private int msgType;
    /**
     * clientSeq
     */
    private int clientSeq = 0;

    /**
     * protocolVersion
     */
    private int protocolVersion;
    /**
     * ChatMessage
     */
    private ChatMessage message;

    /**
     * msgIds
     */
    private long[] msgIds;
    
    private int dataLength; 

    private int msgCount;

    /**
     * 构建消息包
     * 
     * @param clientSeq
     * @param userId
     * @param groupId
     * @param message
     * @param msgIds
     */
    public MessageSendPacket(int clientSeq, final int userId, final int groupId, final ChatMessage message,
            final long[] msgIds) {
        code = 0xD0;
        this.userId = userId;
        this.groupId = groupId;
        this.msgIds = msgIds;
        this.message = message;
        // The value 3 selects the id-list layout in encode. For other types the priority is also
        // written as its own byte at offset 34.
        this.msgType = message.getPriority();
        this.protocolVersion = 1;
        this.clientSeq = clientSeq;
        // With null msgIds both counts stay 0. Only the type-3 path in encode reads msgIds.
        if (msgIds != null) {
            this.msgCount = msgIds.length;
            this.dataLength = msgIds.length;
        }
        
    }

    @Override
    public byte[] encode() {
        // The local path gets a NUL terminator before conversion, so a 9-byte path yields 10 bytes
        // here.
        byte[] localPath = (message.getLocalPath() + "\0").getBytes();
        int sumLength = localPath.length;
        // Frame size depends on progress and type. Progress 0 gives path bytes + 10 + 76, so a
        // 10-byte path gives 96. Progress 7 gives a fixed 482, and any other progress gives 422.
        // Type 3 gives 24 + 8 per id, so 2 ids give 40.
        if (msgType != 3) {
            if (message.getProgress() == 0) {
                sumLength += 10;
                length = sumLength + 76;
            } else if (message.getProgress() == 7) {
                length = 482;
            } else {
                length = 422;
            }
        } else if (msgType == 3) {
            length = 24 + msgIds.length * 8;
        }

        body = new byte[length];

        byte[] b = new byte[4];
        writeShort(length, b);
        System.arraycopy(b, 0, body, 0, 2);
        writeShort(code, b);
        System.arraycopy(b, 0, body, 2, 2);
        writeInt(serial, b);
        System.arraycopy(b, 0, body, 4, 4);
        // Offsets 0 to 21 are shared by every layout: the header, client sequence at 8, user id at
        // 12, version byte at 16, type byte at 17, and the total length repeated at 18 and 20.
        writeInt(clientSeq, b);
        System.arraycopy(b, 0, body, 8, 4);
        writeInt(userId, b);
        System.arraycopy(b, 0, body, 12, 4);

        // 16：1 协议版本
        byte[] version = new byte[1];
        version[0] = (byte) protocolVersion;
        System.arraycopy(version, 0, body, 16, 1);
        // 17：1 消息类型
        byte[] msgType = new byte[1];
        msgType[0] = (byte) this.msgType;
        System.arraycopy(msgType, 0, body, 17, 1);
        // 18：2 数据总长度
        writeShort(length, b);
        System.arraycopy(b, 0, body, 18, 2);
        
        // 20：2 数据总长度
        writeShort(length, b);
        System.arraycopy(b, 0, body, 20, 2);
    
        if (this.msgType != 3) {
            // 消息数据
            // 22:4 localId
            writeInt(message.getLocalId(), b);
            System.arraycopy(b, 0, body, 22, 4);
            // 26:4 sender
            writeInt(userId, b);
            System.arraycopy(b, 0, body, 26, 4);

            // 30:4 channel
            writeInt(message.getChannel(), b);
            System.arraycopy(b, 0, body, 30, 4);
            // 34:1 priority
            byte[] priority = new byte[1];
            priority[0] = (byte) message.getPriority();
            System.arraycopy(priority, 0, body, 34, 1);

            // 35：4 flag
            writeInt(message.getFlag(), b);
            System.arraycopy(b, 0, body, 35, 4);
            // 39：1 position
            byte[] type = new byte[1];
            type[0] = (byte) message.getPosition();
            System.arraycopy(type, 0, body, 39, 1);
            // 40: senderName
            byte[] senderNameByte = ByteUtils.longToBytes(Long.valueOf(message.getSenderName()).longValue());
            System.arraycopy(senderNameByte, 0, body, 40, 8);
            // 60: timeStamp
            byte[] timeByte = ByteUtils.longToBytes(Long.valueOf(message.getTimestamp()).longValue());
            System.arraycopy(timeByte, 0, body, 60, 8);
            // 68: filePath
            writeInt(Integer.valueOf(message.getFilePath()).intValue(), b);
            System.arraycopy(b, 0, body, 68, 4);
            // 72: progress
            writeShort(message.getProgress(), b);
            System.arraycopy(b, 0, body, 72, 2);
            // 74：2 数据总长度
            writeShort(length, b);
            System.arraycopy(b, 0, body, 74, 2);
            // Progress 0 writes ten zero bytes at 76 and then the NUL-terminated local path at 86.
            // The path fills the frame to its end, since the length was path bytes + 86.
            if (message.getProgress() == 0) {
                byte[] zeros = new byte[10];
                System.arraycopy(zeros, 0, body, 76, zeros.length);
                System.arraycopy(localPath, 0, body, 86, localPath.length);
            } else if (message.getProgress() == 7) {
                byte[] zeros = new byte[10];
                System.arraycopy(zeros, 0, body, 76, zeros.length);
                writeInt(Integer.valueOf(message.getFileName()).intValue(), b);
                System.arraycopy(b, 0, body, 86, 4);

                // The text is copied into a zero-filled 301-byte field. Text longer than 301 bytes
                // makes the copy throw an index-out-of-bounds exception.
                byte[] text = new byte[301];
                byte[] textBytes = message.getText().getBytes();
                System.arraycopy(textBytes, 0, text, 0, textBytes.length);
                System.arraycopy(text, 0, body, 90, text.length);

                System.arraycopy(message.getFileUrl().getBytes(), 0, body, 391, Math.min(message.getFileUrl().getBytes().length, 41));

                byte[] pathField = new byte[50];
                // Only the first 15 bytes of the local path go into the 50-byte field, so the path
                // including its NUL terminator must be at least 15 bytes long.
                System.arraycopy(localPath, 0, pathField, 0, 15);
                System.arraycopy(pathField, 0, body, 432, 50);
            } else {
                writeInt(Integer.valueOf(message.getFileName()).intValue(), b);
                System.arraycopy(b, 0, body, 76, 4);

                byte[] text = new byte[301];
                byte[] textBytes = message.getText().getBytes();
                System.arraycopy(textBytes, 0, text, 0, textBytes.length);
                System.arraycopy(text, 0, body, 80, text.length);

                System.arraycopy(message.getFileUrl().getBytes(), 0, body, 381, Math.min(message.getFileUrl().getBytes().length, 41));
            }

        } else if (this.msgType == 3) {
            // Type 3 writes the group id as a short at 22, then each message id as 8 bytes from
            // 24, so the i-th id starts at 24 + 8 * i.
            writeShort(groupId, b);
            System.arraycopy(b, 0, body, 22, 2);
            for (int i = 0; i < msgIds.length; i++) {
                byte[] msgId = ByteUtils.longToBytes(msgIds[i]);
                System.arraycopy(msgId, 0, body, 24 + i * 8, 8);
            }
        }

        Log.i("Out00208", String.format("发送messageid=%s", Long.valueOf(message.getTimestamp())));
        return body;
    }

}
