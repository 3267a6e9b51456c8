/*
 * Decodes the server's reply to a connection by fixed offsets into the whole frame rather than
 * into body. Byte 6 selects the layout: a nonzero value carries a token and a port, while zero
 * carries the port plus the user's profile fields.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;

/**
 * 连接服务器后返回的消息
 */
public class ConnectResponse extends IncomingMessage {

    public int mode;
    public String token;
    public int serverPort;

    public String nickname;
    public int groupId;
    public int level;
    public int status;
    public int role;
    public String deviceName;
    public String email;
    public String phone;

    @Override
    public void parseMessage(byte[] data) {

        mode = data[6];
        if (mode != 0) {
            byte[] tmp = new byte[256];
            // data[7] is the token length, read unsigned, so the token is up to 255 bytes from
            // offset 8. The port sits at the fixed offset 263 whatever the token length.
            System.arraycopy(data, 8, tmp, 0, data[7] & 0xFF);
            this.token = new String(tmp, 0, data[7] & 0xFF);
            tmp = new byte[2];
            System.arraycopy(data, 263, tmp, 0, 2);
            this.serverPort = readShort(tmp);
        } else {
            byte[] tmp = new byte[256];
            System.arraycopy(data, 8, tmp, 0, 2);
            this.serverPort = readShort(tmp);
            // data[10] holds the nickname length, and the cursor then walks the fields. With a
            // 4-byte nickname, groupId is at 15, level at 17, status at 18 and role at 20. The
            // 20-byte device name runs from 21 to 40, and the email length byte is at 41.
            int pos = 11;
            System.arraycopy(data, pos, tmp, 0, data[pos - 1]);
            // trim strips the trailing NUL bytes left in the 256-byte buffer.
            this.nickname = new String(tmp).trim();
            pos = pos + data[pos - 1];
            System.arraycopy(data, pos, tmp, 0, 2);
            this.groupId = readShort(tmp);
            pos = pos + 2;
            this.level = data[pos];
            pos++;
            System.arraycopy(data, pos, tmp, 0, 2);
            this.status = readShort(tmp);
            pos += 2;
            this.role = data[pos];
            pos++;
            System.arraycopy(data, pos, tmp, 0, 20);
            tmp[20] = 0x00;
            this.deviceName = new String(tmp).trim();
            pos += 20;
            // A length byte of zero or less leaves the field null and skips just that byte.
            if (data[pos] > 0) {
                System.arraycopy(data, pos + 1, tmp, 0, data[pos]);
                tmp[data[pos]] = 0x00;
                this.email = new String(tmp, 0, data[pos]).trim();
                pos = pos + 1 + data[pos];
            } else {
                pos++;
            }
            if (data[pos] > 0) {
                System.arraycopy(data, pos + 1, tmp, 0, data[pos]);
                tmp[data[pos]] = 0x00;
                this.phone = new String(tmp, 0, data[pos]).trim();
                pos = pos + 1 + data[pos];
            }
        }
    }
}
