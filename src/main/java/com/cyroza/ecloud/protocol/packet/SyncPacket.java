/*
 * Builds a fixed 29-byte frame with code 0x49: a header, userId at 8, groupId at 12, an 8-byte
 * timestamp at 16, a one-byte flags value at 24 and kind at 25.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.ByteUtils;
import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public final class SyncPacket extends OutgoingMessage {

    private final int userId, groupId, flags, kind;
    private final long timestamp;

    /**
     * The constructor takes kind before flags, but the frame stores flags first, as one byte at
     * 24, with kind after it as 4 bytes at 25.
     */
    public SyncPacket(int userId, int groupId, long timestamp, int kind,
                      int flags) {
        this.userId = userId;
        this.groupId = groupId;
        this.timestamp = timestamp;
        this.kind = kind;
        this.flags = flags;
        this.code = 0x49;
    }

    @Override
    public byte[] encode() {
        length = 29;
        body = new byte[length];

        byte[] b = new byte[4];

        writeShort(length, b);
        System.arraycopy(b, 0, body, 0, 2);
        writeShort(code, b);
        System.arraycopy(b, 0, body, 2, 2);
        writeInt(serial, b);
        System.arraycopy(b, 0, body, 4, 4);
        writeInt(userId, b);
        System.arraycopy(b, 0, body, 8, 4);
        writeInt(groupId, b);
        System.arraycopy(b, 0, body, 12, 4);

        byte[] timeStamp = ByteUtils.longToBytes(timestamp);
        System.arraycopy(timeStamp, 0, body, 16, 8);

        // Only the low 8 bits of flags are sent, which is why kind starts at 25 and the frame ends
        // at 29.
        byte[] flags2 = {(byte) flags};
        System.arraycopy(flags2, 0, body, 24, 1);

        writeInt(kind, b);
        System.arraycopy(b, 0, body, 25, 4);

        return body;
    }
}
