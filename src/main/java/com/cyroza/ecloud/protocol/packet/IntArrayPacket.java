/*
 * Encodes request 0xB6, which carries a user, device type, platform and an array of int ids.
 * encode sizes the frame as 20 bytes plus four per id. It writes the header, user id at 8, a
 * constant byte 1 at 12, device type at 13, platform cut to one byte at 17 and the id count as a
 * short at 18, then each id in order from offset 20.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

/**
 * Int数组
 */
public class IntArrayPacket extends OutgoingMessage {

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
    /**
     * ids
     */
    private int[] ids;

    /**
     * 构建 0B6包
     * 
     * @param userId
     * @param deviceType
     * @param platform
     * @param ids
     */
    public IntArrayPacket(final int userId, final int deviceType, final int platform, final int[] ids) {
        code = 0xB6;
        this.userId = userId;
        this.deviceType = deviceType;
        this.platform = platform;
        this.ids = ids;
    }

    @Override
    public byte[] encode() {

        // With three ids the frame is 20 + 3 * 4 = 32 bytes. An empty array gives a 20-byte frame
        // with a count of 0 and no id entries.
        length = 20 + ids.length * 4;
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
        body[12] = 1;
        writeInt(deviceType, b);
        System.arraycopy(b, 0, body, 13, 4);
        body[17] = (byte) platform;
        writeShort(ids.length, b);
        System.arraycopy(b, 0, body, 18, 2);
        int offset = 20;
        for (int i = 0; i < ids.length; i++) {
            writeInt(ids[i], b);
            System.arraycopy(b, 0, body, offset, 4);
            offset += 4;
        }

        return body;
    }
}
