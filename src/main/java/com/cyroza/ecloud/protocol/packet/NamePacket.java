/*
 * Builds a fixed 32-byte frame with code 0x36 that carries the user id at offset 8 and the name
 * zero-padded into a 20-byte field at 12.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public final class NamePacket extends OutgoingMessage {

    private final int userId;
    private final String name;

    public NamePacket(int userId, String name) {
        this.userId = userId;
        this.name = name;
        this.code = 0x36;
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

        byte[] nameField = new byte[20];
        byte[] nameBytes = name.getBytes();
        // The name must encode to at most 20 bytes in the default charset; a longer one makes
        // arraycopy throw.
        System.arraycopy(nameBytes, 0, nameField, 0, nameBytes.length);
        System.arraycopy(nameField, 0, body, 12, 20);

        return body;
    }
}
