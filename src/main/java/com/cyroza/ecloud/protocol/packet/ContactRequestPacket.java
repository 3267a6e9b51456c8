/*
 * Builds request 0xD3 from a user id, device type, platform and flag. encode turns it into a
 * 21-byte frame: the header of length, code and serial, user id at 8, device type at 12, a
 * constant byte 1 at 16 and the flag as an int at 17.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;
import com.tencent.mm.sdk.platformtools.Log;

/**
 * 0D3请求
 */
public class ContactRequestPacket extends OutgoingMessage {

    private int deviceType;

    private int platform;

    private int userId;

    private int flag;

    /**
     * 构建0D3消息包
     *
     * @param userId
     * @param deviceType
     * @param platform
     * @param flag
     */
    public ContactRequestPacket(final int userId, final int deviceType,
                                final int platform, final int flag) {
        code = 0xD3;
        this.deviceType = deviceType;
        this.flag = flag;
        this.platform = platform;
        this.userId = userId;
    }

    @Override
    public byte[] encode() {
        Log.i("", "request========>>>Out0211");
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

        // A single fixed byte sits between the two ints, which is why the flag starts at offset 17
        // and the total comes to 17 + 4 = 21.
        body[16] = (byte) 1;

        writeInt(flag, b);
        System.arraycopy(b, 0, body, 17, 4);
        return body;
    }

}
