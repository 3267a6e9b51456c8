package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public class OfflineMessageRequest extends OutgoingMessage{
    private int userId;

    public OfflineMessageRequest(int userId){
        this.userId = userId;
        this.code = 85;
    }
    @Override
    public byte[] encode() {
        // 13 = 12 header and userId bytes plus one trailing byte.
        length = 13;
        body = new byte[length];
        byte[] bytes = new byte[4];

        writeShort(length, bytes);
        System.arraycopy(bytes, 0, body, 0, 2);
        writeShort(code, bytes);
        System.arraycopy(bytes, 0, body, 2, 2);


        writeInt(serial, bytes);
        System.arraycopy(bytes, 0, body, 4, 4);
        writeInt(userId, bytes);
        System.arraycopy(bytes, 0, body, 8, 4);
        // The last byte is always 0x01, whatever the userId.
        body[12]=0x01;
        return body;
    }
}
