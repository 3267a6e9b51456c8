/*
 * Encodes request 0xC9, which carries a user id, device type and platform in a 21-byte frame.
 * encode writes no serial: after length and code it places the int 1 at offset 5 and leaves byte 4
 * zero. It then writes user id, device type and platform at 9, 13 and 17, and the last of these
 * ends at byte 21, the end of the buffer.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;
import com.tencent.mm.sdk.platformtools.Log;

/**
 * 0C9
 */
public class GroupQueryPacket extends OutgoingMessage {

    private int deviceType;

    private int platform;

    private int userId;

    /**
     * 构建0C9消息包
     *
     * @param userId
     * @param deviceType
     * @param platform
     */
    public GroupQueryPacket(final int userId, final int deviceType, final int platform) {
        code = 0xC9;
        this.deviceType = deviceType;
        this.platform = platform;
        this.userId = userId;
    }

    @Override
    public byte[] encode() {
        Log.i("", "request========>>>Out0201");
        length = 21;
        body = new byte[length];

        byte[] b = new byte[4];
        writeShort(length, b);
        System.arraycopy(b, 0, body, 0, 2);
        writeShort(code, b);
        System.arraycopy(b, 0, body, 2, 2);

        writeInt(1, b);
        System.arraycopy(b, 0, body, 5, 4);

        writeInt(userId, b);
        System.arraycopy(b, 0, body, 9, 4);

        writeInt(deviceType, b);
        System.arraycopy(b, 0, body, 13, 4);

        writeInt(platform, b);
        System.arraycopy(b, 0, body, 17, 4);
        return body;
    }

}
