/*
 * Encodes request 0x9F from an immutable user id, device type and status into a 21-byte frame.
 * After the length, code and serial header, encode places user id at 8, device type at 12, a
 * constant byte 1 at 16 and status as four bytes at 17, which fills the buffer exactly.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

/**
 * 0x9F请求包
 */
public class ContactSyncPacket extends OutgoingMessage {

    /**
     * userId
     */
    private final int userId;

    /**
     * deviceType
     */
    private final int deviceType;

    /**
     * status
     */
    private final int status;

    public ContactSyncPacket(int userId, int deviceType, int status) {
        this.userId = userId;
        this.deviceType = deviceType;
        this.status = status;
        code = 0x9F;
    }

    @Override
    public byte[] encode() {
        // The 8 header bytes, two ints, one byte and one more int give 8 + 8 + 1 + 4 = 21.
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
        writeInt(deviceType, b);
        System.arraycopy(b, 0, body, 12, 4);
        
        byte[] b1 = new byte[1];
        b1[0] = 1;
        System.arraycopy(b1, 0, body, 16, 1);
        
        writeInt(status, b);
        System.arraycopy(b, 0, body, 17, 4);

        return body;
    }

}
