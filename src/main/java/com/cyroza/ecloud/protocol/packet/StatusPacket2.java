/*
 * Builds a fixed 32-byte frame with code 0x3C that carries the user id at offset 8 and the status
 * text zero-padded into the 20-byte field at 12.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public final class StatusPacket2 extends OutgoingMessage {

    private final int userId;
    private final String status;

    public StatusPacket2(int userId, String status) {
        this.userId = userId;
        this.status = status;
        this.code = 0x3C;
    }

    @Override
    public byte[] encode() {
        length = 32;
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

        byte[] statusField = new byte[20];
        byte[] statusBytes = status.getBytes();
        // status must encode to at most 20 bytes, or arraycopy throws; shorter text is
        // zero-padded.
        System.arraycopy(statusBytes, 0, statusField, 0, statusBytes.length);
        System.arraycopy(statusField, 0, body, 12, 20);

        return body;
    }
}
