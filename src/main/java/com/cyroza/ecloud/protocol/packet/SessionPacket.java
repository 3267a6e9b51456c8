/*
 * Builds a fixed 16-byte message with code 81 that carries a channel id and a peer id after the
 * same length, code and serial header. Each encode call replaces the inherited body with a new
 * array.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public class SessionPacket extends OutgoingMessage {

    private final int channelId;
    private final int peerId;

    public SessionPacket(int channelId, int peerId) {
        this.channelId = channelId;
        this.peerId = peerId;
        this.code = 81;
    }

    @Override
    public byte[] encode() {
        // Layout 2+2+4+4+4 = 16: length at 0, code at 2, serial at 4, channelId at 8, peerId at
        // 12.
        length = 16;
        body = new byte[length];
        byte[] bytes = new byte[4];
        writeShort(length, bytes);
        System.arraycopy(bytes, 0, body, 0, 2);
        writeShort(code, bytes);
        System.arraycopy(bytes, 0, body, 2, 2);

        writeInt(serial, bytes);
        System.arraycopy(bytes, 0, body, 4, 4);
        writeInt(channelId, bytes);
        System.arraycopy(bytes, 0, body, 8, 4);
        writeInt(peerId, bytes);
        System.arraycopy(bytes, 0, body, 12, 4);
        return body;
    }
}
