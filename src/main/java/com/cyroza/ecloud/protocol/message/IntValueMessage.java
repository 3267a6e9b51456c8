/*
 * Reads one big-endian int from the first four body bytes and hands it to the callback's
 * sendStatus.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

/**
 * 包含一个int值
 */
public class IntValueMessage extends IncomingMessage {

    private int value;

    @Override
    public void handle(Session session) {
        session.getCallback().sendStatus(this.value);
    }

    @Override
    public void parseMessage(byte[] data) {
        super.parseMessage(data);
        byte[] tmp = new byte[4];
        System.arraycopy(body, 0, tmp, 0, tmp.length);
        this.value = readInt(tmp);
    }
}
