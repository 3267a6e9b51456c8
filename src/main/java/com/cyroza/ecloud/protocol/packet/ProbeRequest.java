/*
 * Encodes a fixed 21-byte probe packet with code 0x75, set up entirely in the constructor. The
 * packet holds length, code, serial, group id, member id, a version byte of 1 and a timestamp.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public class ProbeRequest extends OutgoingMessage
{

    private int protocolVersion;
    private int groupId;
    private int memberId;
    private int timestamp;

    public ProbeRequest(int groupId, int memberId, int timestamp)
    {
        this.code = 0x75;
        // 4 + 4 + 4 + 4 + 1 + 4 is 21: length with code, serial, group id, member id, version byte
        // and timestamp.
        this.length = 4 + 4 + 4 + 4 + 1 + 4;
        this.protocolVersion = 1;
        this.groupId = groupId;
        this.memberId = memberId;
        this.timestamp = timestamp;
    }

    @Override
    public byte[] encode()
    {
        body = new byte[length];
        byte[] tmp = new byte[4];

        writeShort(length, tmp);
        System.arraycopy(tmp, 0, body, 0, 2);

        writeShort(code, tmp);
        System.arraycopy(tmp, 0, body, 2, 2);

        writeInt(serial, tmp);
        System.arraycopy(tmp, 0, body, 4, 4);

        writeInt(groupId, tmp);
        System.arraycopy(tmp, 0, body, 8, 4);

        writeInt(memberId, tmp);
        System.arraycopy(tmp, 0, body, 12, 4);

        // The version occupies byte 16, and the timestamp fills bytes 17 to 20.
        System.arraycopy(new byte[]{(byte) protocolVersion}, 0, body, 4 + 4 + 4 + 4, 1);
        writeInt(timestamp, tmp);
        System.arraycopy(tmp, 0, body, 4 + 4 + 4 + 4 + 1, 4);

        return body;
    }
}
