/*
 * Builds a 16-byte frame with code 0x2D (44 + 1) that carries the session id at offset 8, and
 * overrides expectsReply to return true. The value given to the constructor is not encoded; it is
 * only handed back by getValue.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public final class HeartbeatPacket extends OutgoingMessage {

    private final int sessionId, value;

    public HeartbeatPacket(int sessionId, int value) {
        this.sessionId = sessionId;
        this.value = value;
        this.code = 44 + 1;
    }

    @Override
    public boolean expectsReply() {
        return true;
    }

    public int getValue() {
        return value;
    }

    @Override
    public byte[] encode() {
        // Nothing is written after offset 12, so bytes 12 to 15 stay zero.
        length = 16;
        body = new byte[length];

        byte[] b = new byte[4];

        writeShort(length, b);
        System.arraycopy(b, 0, body, 0, 2);
        writeShort(code, b);
        System.arraycopy(b, 0, body, 2, 2);
        writeInt(serial, b);
        System.arraycopy(b, 0, body, 4, 4);
        writeInt(sessionId, b);
        System.arraycopy(b, 0, body, 8, 4);

        return body;
    }
}
