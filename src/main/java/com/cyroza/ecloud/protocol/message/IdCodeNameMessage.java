/*
 * Reads two big-endian ints and a 20-byte name field, then passes id, code2 and name to the
 * callback's sendTextAlt.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

/**
 * 包含两个int，一个String的消息
 */
public class IdCodeNameMessage extends IncomingMessage {

    private int id;

    private int code2;

    private String name;

    @Override
    public void handle(Session session) {
        session.getCallback().sendTextAlt(id, code2, name);
    }

    @Override
    public void parseMessage(byte[] data) {
        super.parseMessage(data);
        int pos = 0;
        byte[] ts = new byte[4];
        System.arraycopy(body, pos, ts, 0, ts.length);
        this.id = readInt(ts);
        pos += ts.length;
        ts = new byte[4];
        System.arraycopy(body, pos, ts, 0, ts.length);
        this.code2 = readInt(ts);
        pos += ts.length;

        // The name field is fixed at 20 bytes from offset 8, so body needs 28 bytes; trim drops
        // trailing spaces and NUL padding.
        byte text[] = new byte[20];
        System.arraycopy(body, pos, text, 0, text.length);
        this.name = new String(text).trim();
    }
}
