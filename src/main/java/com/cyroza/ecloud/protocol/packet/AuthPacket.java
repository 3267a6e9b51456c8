/*
 * Builds a fixed 20-byte message with code 76 that carries three int identifiers after a header of
 * length, code and serial. The constructor sets the code, and encode then fills the inherited
 * length and body fields.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public final class AuthPacket extends OutgoingMessage  {
    private final int userId;
    private final int deviceId;
    private final int appId;

    public AuthPacket(int userId, int deviceId, int appId) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.appId = appId;
        this.code = 76;
    }

    @Override
    public byte[] encode() {
        // Layout 2+2+4+4+4+4 = 20: length at 0, code at 2, serial at 4, userId at 8, deviceId at
        // 12, appId at 16.
        this.length = 20;
        this.body = new byte[this.length];
        // One 4-byte scratch array is reused for every field, and only its first two bytes are
        // copied after each writeShort.
        byte[] bytes = new byte[4];
        writeShort(this.length, bytes);
        System.arraycopy(bytes, 0, this.body, 0, 2);
        writeShort(this.code, bytes);
        System.arraycopy(bytes, 0, this.body, 2, 2);
        writeInt(this.serial, bytes);
        System.arraycopy(bytes, 0, this.body, 4, 4);
        writeInt(this.userId, bytes);
        System.arraycopy(bytes, 0, this.body, 8, 4);
        writeInt(this.deviceId, bytes);
        System.arraycopy(bytes, 0, this.body, 12, 4);
        writeInt(this.appId, bytes);
        System.arraycopy(bytes, 0, this.body, 16, 4);
        return this.body;
    }
}
