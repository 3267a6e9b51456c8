/*
 * Builds request 0xBE, which stamps the current time in whole seconds when encode runs, not when
 * the packet is built. The 22-byte frame holds the header, user id at 8, device type at 12, the
 * bytes 1 and 0 at 16 and 17, and the seconds since the epoch as four bytes at 18.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

/**
 * 发送当前时间戳（秒）
 */
public class TimestampPacket extends OutgoingMessage {

    private int userId;

    private int deviceType;

    public TimestampPacket(final int userId, final int deviceType) {
        code = 0xBE;
        this.userId = userId;
        this.deviceType = deviceType;
    }

    @Override
    public byte[] encode() {

        length = 22;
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
        body[16] = 1;
        body[17] = 0;
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        writeInt(timestamp, b);
        System.arraycopy(b, 0, body, 18, 4);

        return body;
    }

}
