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

        byte[] accountField = new byte[20];
        byte[] accountBytes = account.getBytes();
        System.arraycopy(accountBytes, 0, accountField, 0, accountBytes.length);
        System.arraycopy(accountField, 0, body, 12, 20);

        // This lone zero byte keeps password at offset 33 and deviceType at 84; dropping it shifts
        // both.
        byte[] zeroByte = new byte[1];
        System.arraycopy(zeroByte, 0, body, 32, 1);

        byte[] passwordField = new byte[51];
        byte[] passwordBytes = password.getBytes();
        // password must encode to at most 51 bytes, or arraycopy throws.
        System.arraycopy(passwordBytes, 0, passwordField, 0, passwordBytes.length);
        System.arraycopy(passwordField, 0, body, 33, 51);

        writeInt(deviceType, b);
        System.arraycopy(b, 0, body, 84, 4);

        return body;
    }
}
