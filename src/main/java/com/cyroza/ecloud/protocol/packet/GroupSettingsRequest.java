/*
 * Encodes a fixed 33-byte group settings packet with code 0x6a. It holds the header, group and
 * member ids, a fixed type byte of 1, a reserved zero byte, single bytes for level, permission and
 * status, then start, end and update times. The getters return the three single-byte values as
 * they were passed in.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public class GroupSettingsRequest extends OutgoingMessage
{

    private final int groupId;
    private final int memberId;
    private int level;
    private int permission;
    private int status;
    private int startTime;
    private int endTime;
    private int updateTime;

    public GroupSettingsRequest(int groupId, int memberId, int level, int permission, int status
            , int startTime, int endTime, int updateTime)
    {
        this.groupId = groupId;
        this.memberId = memberId;
        this.level = level;
        this.permission = permission;
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
        this.updateTime = updateTime;
        this.code = 0x6a;
    }

    public int getLevel()
    {
        return level;
    }

    public int getPermission()
    {
        return permission;
    }

    public int getStatus()
    {
        return status;
    }

    @Override
    public byte[] encode()
    {
        // 12 header bytes, 4 for member id, 5 single bytes and three 4-byte times give 33.
        length = 33;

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

        /* 会话类型 */
        System.arraycopy(new byte[]{(byte) 0x01}, 0, body, 16, 1);
        /* 保留 */
        body[17] = 0;
        // Casting keeps the low 8 bits, so a level of 300 is sent as 44.
        body[18] = (byte) level;
        body[19] = (byte) permission;
        body[20] = (byte) status;

        // The times start at byte 21, right after the five single bytes at 16 to 20.
        writeInt(startTime, tmp);
        System.arraycopy(tmp, 0, body, 21, 4);
        writeInt(endTime, tmp);
        System.arraycopy(tmp, 0, body, 21 + 4, 4);
        writeInt(updateTime, tmp);
        System.arraycopy(tmp, 0, body, 21 + 4 + 4, 4);

        return body;
    }
}
