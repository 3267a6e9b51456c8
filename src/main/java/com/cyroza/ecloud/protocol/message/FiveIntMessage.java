/*
 * Reads five big-endian ints from body offsets 0, 4, 8, 12 and 16 and passes them in that order to
 * the callback's sendFive. A body shorter than 20 bytes makes arraycopy throw.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

public final class FiveIntMessage extends IncomingMessage {

    private int first;
    private int second;
    private int third;
    private int fourth;
    private int fifth;

    @Override
    public void handle(Session session) {
        session.getCallback().sendFive(first, second, third, fourth, fifth);
    }

    @Override
    public void parseMessage(byte[] data) {
        super.parseMessage(data);
        // One four-byte buffer is reused for each field.
        byte[] tmp = new byte[4];
        System.arraycopy(body, 0, tmp, 0, 4);
        this.first = readInt(tmp);
        System.arraycopy(body, 4, tmp, 0, 4);
        this.second = readInt(tmp);
        System.arraycopy(body, 8, tmp, 0, 4);
        this.third = readInt(tmp);
        System.arraycopy(body, 12, tmp, 0, 4);
        this.fourth = readInt(tmp);
        System.arraycopy(body, 16, tmp, 0, 4);
        this.fifth = readInt(tmp);
    }
}
