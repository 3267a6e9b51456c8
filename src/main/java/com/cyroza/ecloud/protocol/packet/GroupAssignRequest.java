/*
 * Builds a fixed 63-byte group assignment packet with code 0x82. Length and code are set in the
 * constructor, and encode fills the body from them. The id list always takes ten 4-byte slots,
 * with unused slots left zero, so the packet size does not depend on how many ids are passed.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public final class GroupAssignRequest extends OutgoingMessage
{

    private static final int MAX_IDS = 10;
    private int groupId;
    private int actionType;
    private int idCount;
    private int[] ids;
    private int startTime;
    private int endTime;
    private int flags;

    public GroupAssignRequest(int groupId, int actionType, int[] ids, int startTime, int endTime, int flags)
    {
        this.groupId = groupId;
        this.actionType = actionType;
        this.idCount = ids.length;
        this.ids = ids;
        this.startTime = startTime;
        this.endTime = endTime;
        this.flags = flags;

        // 12 header bytes, 1 count byte, 40 id bytes, two 4-byte times and two single bytes give
        // 63.
        length = 4 + 4 + 4 + 1 + MAX_IDS * 4 + 4 + 4 + 1 + 1;
        code = 0x82;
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

        // The count is written as a 2-byte short, and only the second of those two bytes goes to
        // body[12].
        byte[] tmpIdCount = new byte[2];
        writeShort(idCount, tmpIdCount);
        //只要1个字节
        System.arraycopy(tmpIdCount, 1, body, 12, 1);

        byte[] bytesIds = new byte[MAX_IDS * 4];

        int offset = 0;

        // More than MAX_IDS ids overruns bytesIds and throws.
        for (int i = 0; i < idCount; i++)
        {
            byte[] id = new byte[4];
            writeInt(ids[i], id);
            System.arraycopy(id, 0, bytesIds, offset, 4);
            offset += 4;
        }

        System.arraycopy(bytesIds, 0, body, 13, MAX_IDS * 4);

        writeInt(startTime, tmp);
        System.arraycopy(tmp, 0, body, 13 + MAX_IDS * 4, 4);

        writeInt(endTime, tmp);
        System.arraycopy(tmp, 0, body, 13 + MAX_IDS * 4 + 4, 4);

        // actionType and flags go last, at bytes 61 and 62, each taken as the second byte of a
        // 2-byte short.
        byte[] bytesActionType = new byte[2];
        writeShort(actionType, bytesActionType);
        System.arraycopy(bytesActionType, 1, body, 13 + MAX_IDS * 4 + 4 + 4, 1);

        byte[] bytesFlags = new byte[2];
        writeShort(flags, bytesFlags);
        System.arraycopy(bytesFlags, 1, body, 13 + MAX_IDS * 4 + 4 + 4 + 1, 1);

        return body;
    }
}
