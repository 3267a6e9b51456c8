/*
 * Builds the outgoing request with code 0xDA for a user and device type, and logs the request when
 * the packet is constructed. encode lays out a 25-byte buffer: 2-byte length, 2-byte code, 4-byte
 * serial, device type at offset 8, user id at 12 and a one-byte flag of 1 at 16. Bytes 17 to 24
 * stay zero.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;
import com.cyroza.ecloud.utils.FileLogger;

/**
 * 全时账号同步请求
 */
public class AllAccountSyncPacket extends OutgoingMessage {

    /**
     * userId
     */
    private int userId;

    /**
     * deviceType
     */
    private int deviceType;
    private int flag;

    public AllAccountSyncPacket(final int userId, final int deviceType) {
        FileLogger.writeLogV60("Out0218请求全时账号=>userid：" + userId);
        code = 0xDA;
        this.userId = userId;
        this.deviceType = deviceType;
        flag = 1;
    }

    @Override
    public byte[] encode() {
        length = 25;
        body = new byte[length];

        byte[] b = new byte[4];
        writeShort(length, b);
        System.arraycopy(b, 0, body, 0, 2);
        writeShort(code, b);
        System.arraycopy(b, 0, body, 2, 2);
        writeInt(serial, b);
        System.arraycopy(b, 0, body, 4, 4);
        writeInt(deviceType, b);
        System.arraycopy(b, 0, body, 8, 4);
        writeInt(userId, b);
        System.arraycopy(b, 0, body, 12, 4);
        byte[] version = new byte[1];
        version[0] = (byte) flag;
        System.arraycopy(version, 0, body, 16, 1);

        return body;
    }

}
