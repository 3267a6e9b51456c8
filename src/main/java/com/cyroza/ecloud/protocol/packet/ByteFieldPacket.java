/*
 * Encodes request 0xCE, which carries platform, device type and mode after the shared header of
 * length, code and serial. The constructor fixes the one-byte flag at 1. encode writes platform at
 * offset 8, device type at 12, the flag at 16 and mode as four bytes at 17, so the last field ends
 * at byte 21 of the 25-byte buffer.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

/**
 * 0CE请求包
 */
public class ByteFieldPacket extends OutgoingMessage {

    /**
     * platform
     */
    private int platform;

    /**
     * deviceType
     */
    private int deviceType;

    /**
     * mode
     */
    private int mode;
    
    /**
     * flag
     */
    private int flag;

    /**
     * 构建消息包
     * 
     * @param deviceType
     * @param platform
     * @param mode
     */
    public ByteFieldPacket(final int deviceType, final int platform, final int mode) {
        code = 0xCE;
        this.deviceType = deviceType;
        this.platform = platform;
        this.mode = mode;
        this.flag = 1;
    }

    @Override
    public byte[] encode() {

        // 25
        length = 25;
        body = new byte[length];

        byte[] b = new byte[4];
        writeShort(length, b);
        System.arraycopy(b, 0, body, 0, 2);
        writeShort(code, b);
        System.arraycopy(b, 0, body, 2, 2);
        writeInt(serial, b);
        System.arraycopy(b, 0, body, 4, 4);
        writeInt(platform, b);
        System.arraycopy(b, 0, body, 8, 4);
        writeInt(deviceType, b);
        System.arraycopy(b, 0, body, 12, 4);

        byte[] flagBytes = new byte[1];
        flagBytes[0] = (byte) flag;
        System.arraycopy(flagBytes, 0, body, 16, 1);

        // Mode follows the single flag byte, so it starts at the odd offset 17 rather than on a
        // four-byte boundary.
        writeInt(mode, b);
        System.arraycopy(b, 0, body, 17, 4);

        return body;
    }

}
