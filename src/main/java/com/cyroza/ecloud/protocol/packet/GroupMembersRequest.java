/*
 * Encodes a fixed 306-byte group members packet with code 0x5d. It holds the header and session
 * id, a type byte, the group name with its byte length, then up to ten member ids and up to ten
 * 20-byte member names. Null id or name lists count as zero and leave their regions zeroed, but
 * groupName must not be null.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

import java.util.ArrayList;

public class GroupMembersRequest extends OutgoingMessage
{

    private final int sessionId;
    private final int groupType;
    private final String groupName;
    private final ArrayList<Integer> memberIds;
    private final ArrayList<String> memberNames;

    public GroupMembersRequest(int sessionId, int groupType, String groupName, ArrayList<Integer> memberIds, ArrayList<String> memberNames)
    {
        this.sessionId = sessionId;
        this.groupType = groupType;
        this.groupName = groupName;
        this.memberIds = memberIds;
        this.memberNames = memberNames;
        this.code = 0x5d;
    }

    @Override
    public byte[] encode()
    {
        int memberIdsLen = memberIds != null ? memberIds.size() : 0;
        int memberNamesLen = memberNames != null ? memberNames.size() : 0;
        // The name's default-charset bytes go at offset 14, with their count in byte 13. The
        // member count at byte 64 leaves 50 bytes for the name.
        byte[] tmpGroupName = groupName.getBytes();
        int tmpGroupNameLen = tmpGroupName.length;

        length = 306;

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

        /* 会话类型 */
        System.arraycopy(new byte[]{(byte) groupType}, 0, body, 12, 1);
        /* 群组名长度N */
        System.arraycopy(new byte[]{(byte) tmpGroupNameLen}, 0, body, 13, 1);
        /* 群组名 */
        System.arraycopy(tmpGroupName, 0, body, 14, tmpGroupName.length);

        /* 成员数量M */
        System.arraycopy(new byte[]{(byte) memberIdsLen}, 0, body, 14 + 50, 1);

        // The id region is always 40 bytes (ten ids) at offset 65. More than ten ids makes
        // arraycopy throw.
        byte[] memberIdsBytes = new byte[10 * 4];

        if (memberIdsLen > 0)
        {
            int len = 0;
            for (Integer memberId : memberIds)
            {
                writeInt(memberId.intValue(), tmp);
                System.arraycopy(tmp, 0, memberIdsBytes, len, 4);
                len += 4;
            }
        }

        System.arraycopy(memberIdsBytes, 0, body, 14 + 50 + 1, memberIdsBytes.length);

        // 15 + 50 + 40 puts the name count at byte 105 and the first name at 106, which leaves 200
        // bytes, room for ten 20-byte name slots.
        int offset = 15 + 50 + memberIdsBytes.length;

        /* 成员名数量M */
        System.arraycopy(new byte[]{(byte) memberNamesLen}, 0, body, offset, 1);
        offset++;

        if (memberNamesLen > 0)
        {
            for (String memberName : memberNames)
            {
                byte[] memberNameBytes = memberName.getBytes();
                System.arraycopy(memberNameBytes, 0, body, offset, memberNameBytes.length);

                offset += 20;
            }
        }

        return body;
    }
}
