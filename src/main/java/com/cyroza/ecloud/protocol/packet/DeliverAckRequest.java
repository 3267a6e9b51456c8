/*
 * Encodes a 32-byte packet with code 0x59: a 12-byte header of length, code, serial and session
 * id, then the content's default-charset bytes from offset 12.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public class DeliverAckRequest extends OutgoingMessage
{

    private final int sessionId;
    private final String content;

    public DeliverAckRequest(int sessionId, String content)
    {
        this.sessionId = sessionId;
        this.content = content;
        this.code = 0x59;
    }

    @Override
    public byte[] encode()
    {
        length = 32;

        body = new byte[length];
        byte[] tmp = new byte[4];

        writeShort(length, tmp);
        System.arraycopy(tmp, 0, body, 0, 2);

        writeShort(code, tmp);
        System.arraycopy(tmp, 0, body, 2, 2);

        writeInt(serial, tmp);
        System.arraycopy(tmp, 0, body, 4, 4);

        writeInt(sessionId, tmp);
        System.arraycopy(tmp, 0, body, 8, 4);

        // Content has 20 bytes of room, bytes 12 to 31. Shorter content leaves zeros, and longer
        // content makes arraycopy throw.
        byte[] bytesContent = content.getBytes();
        System.arraycopy(bytesContent, 0, body, 12, bytesContent.length);

        return body;
    }
}
