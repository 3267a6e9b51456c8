/*
 * Builds request 0xB1, which holds a user, device type, platform, a flags value and an id array.
 * encode writes the header, user id at 8 and device type at 12. It then writes single bytes at 16,
 * 17 and 18 for the constant 1, platform and flags, a two-byte id count at 19, and each id as four
 * bytes from offset 21.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

/**
 * 0B1请求IntList
 */
public class IntListPacket extends OutgoingMessage {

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
    private int flags;
    private int[] ids;


    /**
     * 构建0B1消息包
     *
     * @param userId
     * @param deviceType
     * @param platform
     * @param flags
     * @param ids
     */
    public IntListPacket(final int userId, final int deviceType, final int platform, final int flags,
            final int[] ids) {
        this.userId = userId;
        this.deviceType = deviceType;
        this.platform = platform;
        this.flags = flags;
        this.ids = ids;
        code = 0xB1;
    }

    @Override
    public byte[] encode() {
        // 21+n*4
        length = 21 + ids.length * 4;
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
        body[17] = (byte) platform;
        // Platform and flags are cast to byte, so only their low eight bits are sent; 300 would go
        // out as 44.
        body[18] = (byte) flags;
        writeShort(ids.length, b);
        System.arraycopy(b, 0, body, 19, 2);

        int offset = 21;
        for (int i = 0; i < ids.length; i++) {
            writeInt(ids[i], b);
            System.arraycopy(b, 0, body, offset, 4);
            offset += 4;
        }

        return body;
    }

}
