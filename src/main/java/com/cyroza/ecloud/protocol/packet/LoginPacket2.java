package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public final class LoginPacket2 extends OutgoingMessage {

    private final int userId, deviceType;
    private final String account;
    private final String password;

    public LoginPacket2(int userId, String account, String password, int deviceType) {
        this.userId = userId;
        this.account = account;
        this.password = password;
        this.deviceType = deviceType;
        this.code = 0x33;
    }

    @Override
    public byte[] encode() {
        // 88 bytes: 12-byte header, account 20 at 12, one zero byte at 32, password 51 at 33,
        // deviceType at 84.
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

        byte[] chr = new byte[20];
        byte[] n = account.getBytes();
        System.arraycopy(n, 0, chr, 0, n.length);
        System.arraycopy(chr, 0, body, 12, 20);

        // This lone zero byte keeps password at offset 33 and deviceType at 84; dropping it shifts
        // both.
        byte[] chr1 = new byte[1];
        System.arraycopy(chr1, 0, body, 32, 1);

        byte[] chr2 = new byte[51];
        byte[] n2 = password.getBytes();
        // password must encode to at most 51 bytes, or arraycopy throws.
        System.arraycopy(n2, 0, chr2, 0, n2.length);
        System.arraycopy(chr2, 0, body, 33, 51);

        writeInt(deviceType, b);
        System.arraycopy(b, 0, body, 84, 4);

        return body;
    }
}
