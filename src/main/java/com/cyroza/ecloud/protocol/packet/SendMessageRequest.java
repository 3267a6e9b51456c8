/*
 * Encodes a fixed 33-byte message packet with code 0x57 that expects a reply. It holds the header,
 * the session id, content bytes from offset 12, and a final byte set to 2.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public class SendMessageRequest extends OutgoingMessage
{

    private final int sessionId;
    private final String content;

    public SendMessageRequest(int sessionId, String content)
    {
        this.sessionId = sessionId;
        this.content = content;
        this.code = 0x57;
    }

    public String getContent()
    {
        return content;
    }

    @Override
    public boolean expectsReply()
    {
        return true;
    }

    @Override
    public byte[] encode()
    {
        length = 33;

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

        byte[] bytesContent = content.getBytes();
        System.arraycopy(bytesContent, 0, body, 12, bytesContent.length);

        // This is written after the content, so byte 32 is 2 even if content reaches it. Content
        // longer than 21 bytes makes the earlier arraycopy throw.
        body[32] = 2;

        return body;
    }
}
