/*
 * Reads a 4-byte id, a signed 1-byte flag and a fixed 20-byte text field, then passes id, text and
 * flag, in that order, to sendNamedInt.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

/**
 * 包含ID、文本和标志的消息
 */
public final class IdTextFlagMessage extends IncomingMessage {

    private int id;
    private String text;
    private int flag;

    @Override
    public void handle(Session session) {
        session.getCallback().sendNamedInt(this.id, this.text, this.flag);
    }

    @Override
    public void parseMessage(byte[] data) {
        super.parseMessage(data);
        int pos = 0;
        byte tmp[] = new byte[4];
        System.arraycopy(body, pos, tmp, 0, 4);
        this.id = readInt(tmp);
        pos += 4;
        tmp = new byte[1];
        System.arraycopy(body, pos, tmp, 0, tmp.length);
        this.flag = tmp[0];
        pos += tmp.length;
        // The text starts at offset 5, so body needs 25 bytes; trim removes its padding.
        byte text[] = new byte[20];
        System.arraycopy(body, pos, text, 0, 20);
        this.text = new String(text).trim();
    }
}
