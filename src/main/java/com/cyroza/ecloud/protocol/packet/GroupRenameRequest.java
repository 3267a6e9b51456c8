package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public final class GroupRenameRequest extends OutgoingMessage {

    private final int userId, time;
    private final String groupId;
    private final String groupName;

    public GroupRenameRequest(int userId, String groupId, String groupName, int time) {
        this.userId = userId;
        this.groupId = groupId;
        this.groupName = groupName;
        this.time = time;
        this.code = 0x33;
    }

    @Override
    public byte[] encode() {
        // 88 bytes: 12-byte header, groupId 20 at 12, one zero byte at 32, groupName 51 at 33,
        // time at 84.
        length = 88;
        body = new byte[length];
        byte[] b = new byte[4];

        writeShort(length, b);
        System.arraycopy(b, 0, body, 0, 2);
        writeShort(code, b);
        System.arraycopy(b, 0, body, 2, 2);
        writeInt(serial, b);
        System.arraycopy(b, 0, body, 4, 4);
        writeInt(userId, b);
        System.arraycopy(b, 0, body, 8, 4);

        byte[] groupIdField = new byte[20];
        byte[] groupIdBytes = groupId.getBytes();
        System.arraycopy(groupIdBytes, 0, groupIdField, 0, groupIdBytes.length);
        System.arraycopy(groupIdField, 0, body, 12, 20);

        // This lone zero byte keeps groupName at offset 33 and time at 84; dropping it shifts
        // both.
        byte[] zeroByte = new byte[1];
        System.arraycopy(zeroByte, 0, body, 32, 1);

        byte[] groupNameField = new byte[51];
        byte[] groupNameBytes = groupName.getBytes();
        // groupName must encode to at most 51 bytes, or arraycopy throws.
        System.arraycopy(groupNameBytes, 0, groupNameField, 0, groupNameBytes.length);
        System.arraycopy(groupNameField, 0, body, 33, 51);

        writeInt(time, b);
        System.arraycopy(b, 0, body, 84, 4);

        return body;
    }
}
