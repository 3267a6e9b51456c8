/*
 * Encodes a fixed 28-byte name change packet with code 0x69: length, code, serial, then the new
 * name zero-padded to 20 bytes.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public final class ModifyNameRequest extends OutgoingMessage
{

    private final String content;

    public ModifyNameRequest(String content)
    {
        this.content = content;
        this.code = 0x69;
    }

    @Override
    public byte[] encode()
    {
        length = 4 + 4 + 20;

        body = new byte[length];
        byte[] tmp = new byte[4];

        writeShort(length, tmp);
        System.arraycopy(tmp, 0, body, 0, 2);

        writeShort(code, tmp);
        System.arraycopy(tmp, 0, body, 2, 2);

        writeInt(serial, tmp);
        System.arraycopy(tmp, 0, body, 4, 4);

        byte[] bytesContent = new byte[20];
        byte[] tmpBytesContent = content.getBytes();
        // An encoding longer than 20 bytes makes arraycopy throw, and a null content throws on
        // getBytes.
        System.arraycopy(tmpBytesContent, 0, bytesContent, 0, tmpBytesContent.length);
        System.arraycopy(bytesContent, 0, body, 8, 20);

        return body;
    }
}
