/*
 * Builds a create-group request with code 0x66 that expects a reply. encode writes a 12-byte
 * header of length, code, serial and action, then four zero-padded text fields of 20, 61, 301 and
 * 20 bytes, start and end times, one byte each for level and flags, a 2-byte id count and 4 bytes
 * per id. The packet size therefore grows with the id array.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public final class CreateGroupRequest extends OutgoingMessage
{

    private final int action;
    private String name = "";
    private String description;
    private String url;
    private String iconUrl;
    private int count;
    private int[] ids;
    private int startTime;
    private int endTime;
    private int level;
    private int flags;

    /**
     * ids must not be null, because its length is read here to set count.
     */
    public CreateGroupRequest(int action, String name, String description, String url
            , String iconUrl, int startTime, int endTime, int level, int flags, int[] ids)
    {
        this.code = 0x66;
        this.action = action;
        this.name = name;
        this.description = description;
        this.url = url;
        this.iconUrl = iconUrl;
        this.startTime = startTime;
        this.endTime = endTime;
        this.level = level;
        this.flags = flags;

        this.ids = ids;
        this.count = ids.length;
    }

    @Override
    public boolean expectsReply()
    {
        return true;
    }

    @Override
    public byte[] encode()
    {
        // The fixed part is 426 bytes plus 4 per id, so with three ids length is 438.
        length = 4 + 4 + 4 + 20 + 61 + 301 + 20 + 4 + 4 + 1 + 1 + 2 + 4 * count;

        body = new byte[length];
        byte[] tmp = new byte[4];

        writeShort(length, tmp);
        System.arraycopy(tmp, 0, body, 0, 2);

        writeShort(code, tmp);
        System.arraycopy(tmp, 0, body, 2, 2);

        writeInt(serial, tmp);
        System.arraycopy(tmp, 0, body, 4, 4);

        writeInt(action, tmp);
        System.arraycopy(tmp, 0, body, 8, 4);

        // Text fields are zero-padded because new arrays start at zero. An encoding longer than
        // its field makes arraycopy throw, and a null string throws on getBytes.
        byte[] bytesName = new byte[20];
        byte[] tmpBytesName = name.getBytes();
        System.arraycopy(tmpBytesName, 0, bytesName, 0, tmpBytesName.length);
        System.arraycopy(bytesName, 0, body, 12, 20);

        byte[] bytesDescription = new byte[61];
        byte[] tmpBytesDescription = description.getBytes();
        System.arraycopy(tmpBytesDescription, 0, bytesDescription, 0, tmpBytesDescription.length);
        System.arraycopy(bytesDescription, 0, body, 12 + 20, bytesDescription.length);

        byte[] bytesURL = new byte[301];
        byte[] tmpBytesURL = url.getBytes();
        System.arraycopy(tmpBytesURL, 0, bytesURL, 0, tmpBytesURL.length);
        System.arraycopy(bytesURL, 0, body, 12 + 20 + 61, bytesURL.length);

        // The icon URL field is only 20 bytes, unlike the 301-byte URL field before it.
        byte[] bytesIconURL = new byte[20];
        byte[] tmpBytesIconURL = iconUrl.getBytes();
        System.arraycopy(tmpBytesIconURL, 0, bytesIconURL, 0, tmpBytesIconURL.length);
        System.arraycopy(bytesIconURL, 0, body, 12 + 20 + 61 + 301, 20);

        writeInt(startTime, tmp);
        System.arraycopy(tmp, 0, body, 12 + 20 + 61 + 301 + 20, 4);

        writeInt(endTime, tmp);
        System.arraycopy(tmp, 0, body, 12 + 20 + 61 + 301 + 20 + 4, 4);

        // The cast keeps only the low 8 bits, so a level of 300 is sent as 44.
        System.arraycopy(new byte[]{(byte) level}, 0, body, 12 + 20 + 61 + 301 + 20 + 4 + 4, 1);

        System.arraycopy(new byte[]{(byte) flags}, 0, body, 12 + 20 + 61 + 301 + 20 + 4 + 4 + 1, 1);

        writeShort(count, tmp);
        System.arraycopy(tmp, 0, body, 12 + 20 + 61 + 301 + 20 + 4 + 4 + 1 + 1, 2);

        // offset starts at byte 426, where the first id goes.
        int offset = 12 + 20 + 61 + 301 + 20 + 4 + 4 + 1 + 1 + 2;

        for (int i = 0; i < count; ++i)
        {
            writeInt(ids[i], tmp);
            System.arraycopy(tmp, 0, body, offset, 4);
            offset += 4;
        }

        return body;
    }
}
