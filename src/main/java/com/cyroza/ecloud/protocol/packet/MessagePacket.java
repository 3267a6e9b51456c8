/*
 * Encodes a code 0x3D chat message as a 64-byte fixed part and a tail chosen by kind. The fixed
 * part holds type, receiver id, group id text, message id, priority, kind, extra, level,
 * timestamp, send time and a 2-byte tail length. Kinds 0 and 50 put the text after 10 zero bytes.
 * Kind 7 and any other kind carry pageNo, senderName and receiverName, and kind 7 adds a 50-byte
 * copy of the text. For those kinds, setAttachmentName and setAttachmentUrl must run before
 * encode. The getters expose the same fields, and getTargetId chooses between the group id and the
 * receiver id.
 */
package com.cyroza.ecloud.protocol.packet;

import android.util.Log;

import com.cyroza.ecloud.b.protocol.ByteUtils;
import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public final class MessagePacket extends OutgoingMessage {

    /**
     * priority is encoded at 44 and read back through getChatType; flags is only read by
     * getRemindFlag and is never encoded.
     */
    private final int type, sendTime, flags, level, kind;
    private final long timestamp;
    private final long messageId;
    private final String text;

    /**
     * status holds the receiver id, stays mutable through setReceiverId and is encoded at offset 12.
     */
    private int status = 0, priority;
    private int pageNo;
    private String senderName;
    private String receiverName;
    /**
     * Defaults to empty so encode works without setGroupId; it fills the 20-byte field at 16.
     */
    private String content = "";
    private int extra = 0;

    public MessagePacket(int type, long messageId, int kind, String text,
                         int sendTime, int priority, int flags, int level, int extra, long timestamp) {
        this.code = 0x3D;
        this.type = type;
        this.messageId = messageId;
        this.kind = kind;
        this.text = text;
        this.sendTime = sendTime;
        this.priority = priority;
        this.flags = flags;
        this.level = level;
        this.extra = extra;
        this.timestamp = timestamp;
    }

    /**
     * Same as the other constructor except that extra keeps its default of 0.
     */
    public MessagePacket(int type, long messageId, int kind, String text,
                         int sendTime, int priority, int flags, int level, long timestamp) {
        this.code = 0x3D;
        this.type = type;
        this.messageId = messageId;
        this.kind = kind;
        this.text = text;
        this.sendTime = sendTime;
        this.priority = priority;
        this.flags = flags;
        this.level = level;
        this.timestamp = timestamp;
    }

    /**
     * pageNo is written as 4 bytes at the start of the tail, but only when kind is neither 0 nor
     * 50.
     */
    public void setAttachmentSize(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * The name must encode to at most 301 bytes for kind 7 and fallback kinds, or encode throws.
     */
    public void setAttachmentName(String name) {
        this.senderName = name;
    }

    /**
     * Only up to 41 bytes of this value reach the frame.
     */
    public void setAttachmentUrl(String name) {
        this.receiverName = name;
    }

    /**
     * content must encode to at most 20 bytes, or encode throws.
     */
    public void setGroupId(String content) {
        this.content = content;
    }

    public long getMessageId() {
        return messageId;
    }

    public int getPlatformUser() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setReceiverId(int status) {
        this.status = status;
    }

    public int getChatType() {
        return priority;
    }

    public String getContent() {
        return content;
    }

    public int getRemindFlag() {
        return flags;
    }

    public int getNoDisturbFlag() {
        return level;
    }

    public int getExtra() {
        return extra;
    }

    public int getSendTime() {
        return sendTime;
    }

    /**
     * For a platform chat (chatType 7) the platform id travels in the timestamp field.
     */
    public long getPlatformId() {
        return timestamp;
    }

    /**
     * The chat the message belongs to: the group id when one was set, else the receiver id.
     */
    public String getTargetId() {
        // For example, an empty content with status 42 returns "42", and a content of "g7" returns
        // "g7".
        return content.length() > 0 ? content : String.valueOf(status);
    }

    @Override
    public byte[] encode() {

        // padd is always length minus 64, the size of the tail after the padd field. A 12-byte
        // text at kind 0 gives padd 22 and length 86. Kind 50 takes its 410-byte size from the
        // fallback branch but writes its text like kind 0 does, so its text must fit 410 - 74 =
        // 336 bytes.
        byte[] txt = text.getBytes();
        int padd = txt.length;
        if (kind == 0) {
            padd += 10;
            length = padd + 64;
        } else if (kind == 7) {
            length = 470;
            padd=406;
        } else {
            length = 410;
            padd=346;
        }
        body = new byte[length];

        byte[] b = new byte[4];

        writeShort(length, b);
        System.arraycopy(b, 0, body, 0, 2);
        writeShort(code, b);
        System.arraycopy(b, 0, body, 2, 2);
        writeInt(serial, b);
        System.arraycopy(b, 0, body, 4, 4);
        writeInt(type, b);
        System.arraycopy(b, 0, body, 8, 4);
        writeInt(status, b);
        System.arraycopy(b, 0, body, 12, 4);

        // The group id text fills bytes 16 to 35, and messageId follows at 36.
        byte[] contentBytes = content.getBytes();
        byte[] contentField = new byte[20];
        System.arraycopy(contentBytes, 0, contentField, 0, contentBytes.length);
        System.arraycopy(contentField, 0, body, 16, 20);
        System.arraycopy(ByteUtils.longToBytes(messageId), 0, body, 36, 8);

        // priority, kind, extra and level each keep only their low 8 bits, at 44, 45, 46 and 47.
        byte[] p = {(byte) priority};
        System.arraycopy(p, 0, body, 44, 1);

        byte[] k = {(byte) kind};
        System.arraycopy(k, 0, body, 45, 1);

        byte[] e = {(byte) extra};
        System.arraycopy(e, 0, body, 46, 1);

        byte[] lvl = {(byte) level};
        System.arraycopy(lvl, 0, body, 47, 1);

        byte[] timeStamp = ByteUtils.longToBytes(timestamp);

        System.arraycopy(timeStamp, 0, body, 48, 8);

        writeInt(sendTime, b);
        System.arraycopy(b, 0, body, 56, 4);

        // With a copy length of 0, nothing is written, so bytes 60 and 61 keep the zero from
        // allocation.
        byte[] f = {1};
        System.arraycopy(f, 0, body, 60, 0);// 预留

        byte[] rs = {1};
        System.arraycopy(rs, 0, body, 61, 0);// 预留

        // Written at 62, so every tail starts at 64.
        writeShort(padd, b);
        System.arraycopy(b, 0, body, 62, 2);

        if (kind == 0) {
            byte[] cs = new byte[10];
            System.arraycopy(cs, 0, body, 64, cs.length);
            System.arraycopy(txt, 0, body, 74, txt.length);
        } else if (kind == 7) {
            byte[] cs = new byte[10];
            System.arraycopy(cs, 0, body, 64, cs.length);
            // For kind 7, pageNo sits after 10 zero bytes, at 74; for the fallback kinds it sits
            // at 64.
            writeInt(pageNo, b);
            System.arraycopy(b, 0, body, 74, 4);

            byte[] senderNameField = new byte[301];
            byte[] senderNameBytes = senderName.getBytes();
            System.arraycopy(senderNameBytes, 0, senderNameField, 0, senderNameBytes.length);
            System.arraycopy(senderNameField, 0, body, 78, senderNameField.length);


            byte[] midd = receiverName.getBytes();
            // receiverName gets at most 41 bytes (379 to 420), which keeps it clear of the text
            // field at 420.
            System.arraycopy(midd, 0, body, 379, Math.min(midd.length, 420 - 379));

            byte[] textField = new byte[50];
            byte[] textBytes = text.getBytes();
            // The text must encode to at most 50 bytes, or arraycopy throws; it ends exactly at
            // length 470.
            System.arraycopy(textBytes, 0, textField, 0, textBytes.length);
            System.arraycopy(textField, 0, body, 420, 50);

        } else if (kind == 50) {
            byte[] cs = new byte[10];
            System.arraycopy(cs, 0, body, 64, cs.length);
            System.arraycopy(txt, 0, body, 74, txt.length);
        } else {
            writeInt(pageNo, b);
            System.arraycopy(b, 0, body, 64, 4);

            byte[] senderNameField = new byte[301];
            byte[] senderNameBytes = senderName.getBytes();
            System.arraycopy(senderNameBytes, 0, senderNameField, 0, senderNameBytes.length);
            System.arraycopy(senderNameField, 0, body, 68, senderNameField.length);


            byte[] middle = receiverName.getBytes();
            // The copy is clipped to the 41 bytes left before 410.
            System.arraycopy(middle, 0, body, 369, Math.min(middle.length, body.length - 369));

        }
        // Logs the message id on each encode.
        Log.i("Out0061", String.format("发送messageid=%s", messageId));
        return body;
    }
}
