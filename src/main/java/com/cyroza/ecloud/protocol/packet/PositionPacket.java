/*
 * Builds a fixed 21-byte frame with code 0x2B that carries the user id, latitude at 12, a constant
 * byte 1 at 16 and longitude at 17.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public final class PositionPacket extends OutgoingMessage {

    private final int userId, latitude, longitude;

    public PositionPacket(int userId, int latitude, int longitude) {
        this.userId = userId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.code = 0x2B;
    }

    @Override
    public byte[] encode() {
        length = 21;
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

        writeInt(latitude, b);
        System.arraycopy(b, 0, body, 12, 4);

        // This single constant byte shifts longitude to offset 17, so the frame ends at 21 rather
        // than at a multiple of 4.
        byte[] tp = {1};
        System.arraycopy(tp, 0, body, 16, 1);

        writeInt(longitude, b);
        System.arraycopy(b, 0, body, 17, 4);

        return body;
    }
}
