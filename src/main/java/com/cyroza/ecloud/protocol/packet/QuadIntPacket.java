/*
 * Encodes request 0xAF with a user id, device type, platform and version in a 22-byte frame. After
 * the length, code and serial header it writes user id at 8, device type at 12, a constant byte 1
 * at 16, platform as a single byte at 17 and version as four bytes at 18, ending exactly at the
 * end of the buffer.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

/**
 * 0AF请求4个int类型信息
 */
public class QuadIntPacket extends OutgoingMessage {

    /**
     * userId
     */
    private int userId;

    /**
     * deviceType
     */
    private int deviceType;

    /**
     * platform
     */
    private int platform;
    private int version;


    /**
     * 构建0AF消息包
     *
     * @param userId
     * @param deviceType
     * @param platform
     * @param version
     */
    public QuadIntPacket(final int userId, final int deviceType, final int platform, final int version) {
        this.userId = userId;
        this.deviceType = deviceType;
        this.platform = platform;
        this.version = version;
        code = 0xAF;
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
        // Platform keeps only its low eight bits in this one-byte field, so values above 255 wrap.
        body[17] = (byte) platform;
        writeInt(version, b);
        System.arraycopy(b, 0, body, 18, 4);

        return body;
    }

}
