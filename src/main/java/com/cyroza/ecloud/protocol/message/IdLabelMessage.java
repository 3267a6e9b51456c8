/*
 * Reads an unsigned 2-byte id and a fixed 20-byte label and passes both to the callback's
 * sendText. The body needs 22 bytes, and trim removes the label's padding.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

/**
 * 包含两个字段：id，标识
 */
public class IdLabelMessage extends IncomingMessage {

    private int id;
    private String label;

    @Override
    public void handle(Session session) {
        session.getCallback().sendText(this.id, this.label);
    }

    @Override
    public void parseMessage(byte[] data) {
        super.parseMessage(data);
        int pos = 0;
        byte[] ts = new byte[2];
        System.arraycopy(body, pos, ts, 0, ts.length);
        this.id = readShort(ts);
        pos += ts.length;
        byte text[] = new byte[20];
        System.arraycopy(body, pos, text, 0, text.length);
        this.label = new String(text).trim();
    }
}
