/*
 * Encodes a code 0x39 group frame. It holds a header with the group id, a 20-byte zero-padded
 * name, a one-byte group type, a 4-byte version and a 2-byte member count, then 4 bytes per member
 * id.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public final class GroupPacket extends OutgoingMessage {

    private final int groupId, groupType;
    private final int version;
    private final int[] memberIds;
    private final String groupName;

    public GroupPacket(int groupId, String groupName, int groupType, int version, int[] memberIds) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupType = groupType;
        this.memberIds = memberIds;
        this.version = version;
        this.code = 0x39;
    }

    @Override
    public byte[] encode() {

        final int size = memberIds.length;
        // The fixed part is 39 bytes and each member adds 4, so 2 members give 47 bytes and the
        // ids sit at 39 and 43.
        length = 39 + 4 * size;
        body = new byte[length];
        byte[] b = new byte[4];

        writeShort(length, b);
        System.arraycopy(b, 0, body, 0, 2);
        writeShort(code, b);
        System.arraycopy(b, 0, body, 2, 2);
        writeInt(serial, b);
        System.arraycopy(b, 0, body, 4, 4);
        writeInt(groupId, b);
        System.arraycopy(b, 0, body, 8, 4);

        byte[] nameField = new byte[20];
        byte[] nameBytes = groupName.getBytes();
        // groupName must encode to at most 20 bytes, or arraycopy throws; shorter names are
        // zero-padded.
        System.arraycopy(nameBytes, 0, nameField, 0, nameBytes.length);
        System.arraycopy(nameField, 0, body, 12, 20);

        // Only the low 8 bits of groupType are sent, and that single byte puts version at offset
        // 33.
        byte[] groupTypeBytes = {(byte) groupType};
        System.arraycopy(groupTypeBytes, 0, body, 32, 1);

        writeInt(version, b);
        System.arraycopy(b, 0, body, 33, 4);

        writeShort(size, b);
        System.arraycopy(b, 0, body, 37, 2);

        int offcet = 39;
        for (int i = 0; i < size; i++) {
            writeInt(memberIds[i], b);
            System.arraycopy(b, 0, body, offcet, 4);

            offcet += 4;
        }

        return body;
    }
}
