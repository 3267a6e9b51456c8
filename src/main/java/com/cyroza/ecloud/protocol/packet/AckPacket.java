/*
 * Builds a fixed 16-byte frame with code 0x41 that carries a user id and a group id after the
 * common header of length, code and serial.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public final class AckPacket extends OutgoingMessage {

    private final int userId;
    private final int groupId;

    public AckPacket(int userId, int groupId) {
        this.userId = userId;
        this.groupId = groupId;
        this.code = 0x41;
    }

    @Override
    public byte[] encode() {
        // Layout is length at 0 (2 bytes), code at 2 (2), serial at 4 (4), userId at 8 (4) and
        // groupId at 12 (4), which fills exactly the 16 bytes.
        length = 16;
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

        return body;
    }
}
