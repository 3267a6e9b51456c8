/*
 * Builds a fixed 21-byte frame with code 0x29 that carries the user id, the group id, a one-byte
 * version that is always 1, and the device type.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public class DeviceInfoPacket extends OutgoingMessage {

    private final int userId, groupId, deviceType;
    private final int version = 1;

    public DeviceInfoPacket(int userId, int groupId, int deviceType) {
        this.userId = userId;
        this.groupId = groupId;
        this.deviceType = deviceType;
        this.code = 0x29;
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

        writeInt(groupId, b);
        System.arraycopy(b, 0, body, 12, 4);

        // The single version byte at 16 puts deviceType at offset 17, so the frame ends at 17 + 4
        // = 21.
        byte[] v = {(byte) version};
        System.arraycopy(v, 0, body, 16, 1);

        writeInt(deviceType, b);
        System.arraycopy(b, 0, body, 17, 4);

        return body;
    }
}
