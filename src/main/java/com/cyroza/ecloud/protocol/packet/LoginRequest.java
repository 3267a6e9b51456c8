/*
 * Builds a 63-byte login frame without the length, code and serial header. It holds a req tag, a
 * few fixed bytes, a 20-byte account field, then a tag, a length and a value for the token.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public class LoginRequest extends OutgoingMessage {

    private static String TYPE_TAG = "req";
    private String account = "";
    private String token = "";

    public LoginRequest(String name, String token) {
        this.account = name;
        this.token = token;
    }

    @Override
    public byte[] encode() {
        byte[] altogether = new byte[63];
        /*TLV格式数据组装*/
        //Type
        System.arraycopy(TYPE_TAG.getBytes(), 0, altogether, 0, TYPE_TAG.length());
        int offLength = TYPE_TAG.length();
        altogether[offLength + 1] = (byte) 0x3c;
        offLength += 2;
        altogether[offLength + 1] = (byte) 0x09;
        offLength += 2 + 4;
        altogether[offLength] = 0x00;
        offLength += 1;
        //第一段TLV的value:N (N<=20)
        int l = account.length();
        if (l > 20)
            l = 20;
        // The limit counts characters, and that many leading bytes of the default-charset encoding
        // fill bytes 12 to 31. Unused bytes stay zero.
        System.arraycopy(account.getBytes(), 0, altogether, offLength, l);
        offLength += 20;
        //第二段 Tag：1
        altogether[offLength] = 0x01;
        offLength++;
        //第二段 Length：1
        int t = token.length();
        if (t > 29)
            t = 29;
        altogether[offLength] = (byte) t;
        offLength++;
        //第二段 Value：N
        System.arraycopy(token.getBytes(), 0, altogether, offLength, t);
        // This overwrites the 0x3c written at byte 4. The token starts at byte 34, so a
        // 29-character token gives 63, the buffer size.
        altogether[4] = (byte) (t + offLength);
        return altogether;
    }
}
