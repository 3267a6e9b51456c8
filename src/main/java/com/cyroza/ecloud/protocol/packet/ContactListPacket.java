/*
 * Encodes a code 0x2F contact-list frame. It holds a 12-byte header ending in the user id, a
 * zero-padded 20-byte name, a 51-byte phone field, a 4-byte version and a 2-byte count, then one
 * 4-byte id per contact. The frame length depends on the array passed in, so encode sees the array
 * as it is at call time.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public final class ContactListPacket extends OutgoingMessage {

    private final int userId;
    private final int version;
    private final int[] contactIds;
    private final String name, phone;

    public ContactListPacket(int userId, String name, String phone, int version, int[] contactIds) {
        this.userId = userId;
        this.name = name;
        this.phone = phone;
        this.version = version;
        this.contactIds = contactIds;
        this.code = 0x2F;
    }

    @Override
    public byte[] encode() {

        final int size = contactIds.length;

        // The fixed part is 89 bytes and each id adds 4, so 3 contacts give 89 + 12 = 101 bytes.
        length = 89 + 4 * size;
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

        byte[] nameField = new byte[20];
        byte[] nameBytes = name.getBytes();
        // The name must encode (default charset) to at most 20 bytes: a longer one makes arraycopy
        // throw, and a shorter one leaves zero padding.
        System.arraycopy(nameBytes, 0, nameField, 0, nameBytes.length);
        System.arraycopy(nameField, 0, body, 12, 20);

        byte[] phoneField = new byte[51];
        byte[] phoneBytes = phone.getBytes();
        // The phone must fit its 51-byte field, which spans offsets 32 to 83 and leaves 83 free
        // for the version.
        System.arraycopy(phoneBytes, 0, phoneField, 0, phoneBytes.length);
        System.arraycopy(phoneField, 0, body, 32, phoneField.length);

        writeInt(version, b);
        System.arraycopy(b, 0, body, 83, 4);

        // Only 2 bytes hold the count, while the ids themselves start at 89.
        writeShort(size, b);
        System.arraycopy(b, 0, body, 87, 2);

        int offcet = 89;

        for (int i = 0; i < size; i++) {
            writeInt(contactIds[i], b);
            System.arraycopy(b, 0, body, offcet, 4);
            offcet += 4;
        }
        return body;
    }
}
