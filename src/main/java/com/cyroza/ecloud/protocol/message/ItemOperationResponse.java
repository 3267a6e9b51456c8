/*
 * Reads an operation reply made of a 4-byte id and two 20-byte padded text fields, and passes the
 * id, label and value to the callback's sendStrPair.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.b.session.MessengerFacade;

public final class ItemOperationResponse extends IncomingMessage{

    private int id;

    private String label;

    private String value;

    /**
     * Only label gets a default; value stays null until parseMessage runs.
     */
    public ItemOperationResponse() {
        this.label = "";
    }

    @Override
    public void handle(Session session) {
        MessengerFacade callback = session.getCallback();
        callback.sendStrPair(id, label, value);
    }

    @Override
    public void parseMessage(byte[] message) {
        super.parseMessage(message);
        // 数据体（包文体）
        byte[] tmp = new byte[4];
        System.arraycopy(body, 0, tmp, 0, tmp.length);
        id = readInt(tmp);
        // The label is read from bytes 4 to 23 and the value from 24 to 43.
        int offset = (0 + tmp.length);
        tmp = new byte[20];
        System.arraycopy(body, offset, tmp, 0, tmp.length);
        label = new String(tmp).trim();
        offset = offset + tmp.length;
        tmp = new byte[20];
        System.arraycopy(body, offset, tmp, 0, tmp.length);
        value = new String(tmp).trim();
    }
}
