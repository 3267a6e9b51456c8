/*
 * Encodes a fixed 52-byte info update packet with code 0x6d. Length, code, serial and group id
 * take 12 bytes, then the group name fills bytes 12 to 31 and the nickname fills bytes 32 to 51.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public final class UpdateInfoRequest extends OutgoingMessage
{

    private final int groupId;
    private final String groupName;
    private final String nickname;

    public UpdateInfoRequest(int groupId, String groupName, String nickname)
    {
        this.groupId = groupId;
        this.groupName = groupName;
        this.nickname = nickname;
        this.code = 0x6d;
    }

    @Override
    public byte[] encode()
    {
        // 12 header bytes plus two 20-byte name fields give 52.
        length = 52;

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

        // Both names are zero-padded to 20 bytes. Longer encodings are cut at 20 bytes, and null names
        // fail.
        byte[] bytesGroupName = new byte[20];
        byte[] tmpBytesGroupName = groupName.getBytes();
        // Truncation counts bytes, so a multi-byte character at the cut loses its trailing bytes.
        System.arraycopy(tmpBytesGroupName, 0, bytesGroupName, 0, Math.min(tmpBytesGroupName.length, 20));
        System.arraycopy(bytesGroupName, 0, body, 12, 20);

        byte[] bytesNickname = new byte[20];
        byte[] tmpBytesNickname = nickname.getBytes();
        System.arraycopy(tmpBytesNickname, 0, bytesNickname, 0, Math.min(tmpBytesNickname.length, 20));
        System.arraycopy(bytesNickname, 0, body, 32, 20);

        return body;
    }
}
