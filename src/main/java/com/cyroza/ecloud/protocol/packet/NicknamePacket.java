/*
 * Builds a fixed 32-byte frame with code 0x37 that carries the user id at offset 8 and the
 * nickname zero-padded into the 20 bytes from 12 to 31.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public final class NicknamePacket extends OutgoingMessage {

    private final int userId;
    private final String nickname;

    public NicknamePacket(int userId, String nickname) {
        this.userId = userId;
        this.nickname = nickname;
        this.code = 0x37;
    }

    @Override
    public byte[] encode() {
        length = 32;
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

        byte[] nicknameBytes = nickname.getBytes();
        byte[] nicknameField = new byte[20];
        // A nickname longer than 20 encoded bytes makes arraycopy throw; a shorter one leaves
        // trailing zeros.
        System.arraycopy(nicknameBytes, 0, nicknameField, 0, nicknameBytes.length);
        System.arraycopy(nicknameField, 0, body, 12, 20);

        return body;
    }
}
