/*
 * Builds request 0xC1 for a user and device type. encode fills a 17-byte frame with the length,
 * code and serial header, user id at 8, device type at 12 and a closing constant byte 1 at 16, the
 * last index of the buffer.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

/**
 * 0C1请求
 */
public class FlagPacket extends OutgoingMessage {

    /**
     * userId
     */
    private int userId;

    /**
     * deviceType
     */
    private int deviceType;

    /**
     * 构建 0C1包
     * 
     * @param userId
     * @param deviceType
     */
    public FlagPacket(final int userId, final int deviceType) {
        code = 0xC1;
        this.userId = userId;
        this.deviceType = deviceType;
    }

    @Override
    public byte[] encode() {

        length = 17;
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

        return body;
    }

}
