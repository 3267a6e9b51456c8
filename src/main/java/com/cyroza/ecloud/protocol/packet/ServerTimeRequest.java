package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public class ServerTimeRequest extends OutgoingMessage{

    public ServerTimeRequest(){
        this.code = 83;
    }

    @Override
    public byte[] encode() {
        // 12 = 2-byte length + 2-byte code + 4-byte serial + 4-byte time.
        length = 12;
        body = new byte[length];
        byte[] bytes = new byte[4];

        writeShort(length, bytes);
        System.arraycopy(bytes, 0, body, 0, 2);
        writeShort(code, bytes);
        System.arraycopy(bytes, 0, body, 2, 2);


        writeInt(serial,bytes);
        System.arraycopy(bytes,0,body,4,4);
        // current time in seconds
        Long timeNow=System.currentTimeMillis()/1000;
        // intValue keeps only the low 32 bits of the seconds count.
        writeInt(timeNow.intValue(),bytes);
        System.arraycopy(bytes,0,body,8,4);
        return body;
    }
}
