/*
 * Decodes a body made of a 4-byte id, a 1-byte flag, a 1-byte text length and the text itself. It
 * passes id, flag and text to the callback's sendNamedAlt.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

public class FlagTextMessage extends IncomingMessage {

    private int id;
    private int flag;
    private String text;

    @Override
    public void handle(Session session) {
        MessengerFacade cb = session.getCallback();
        cb.sendNamedAlt(this.id, this.flag, this.text);
    }

    @Override
    public void parseMessage(byte[] data) {
        super.parseMessage(data);
        int pos = 0;
        byte[] tmp = new byte[4];
        System.arraycopy(body, pos, tmp, 0, tmp.length);
        this.id = readInt(tmp);
        pos += tmp.length;
        tmp = new byte[1];
        System.arraycopy(body, pos, tmp, 0, tmp.length);
        // The flag byte is kept signed, so 0xFF becomes -1.
        this.flag = tmp[0];
        pos += tmp.length;
        tmp = new byte[1];
        System.arraycopy(body, pos, tmp, 0, tmp.length);
        int len = tmp[0] & 0xff;
        pos += tmp.length;
        // The text length is clipped to the bytes left and kept at least zero: a length byte of 10
        // with 6 bytes remaining reads 6.
        tmp = new byte[Math.max(Math.min(len, body.length - pos), 0)];
        System.arraycopy(body, pos, tmp, 0, tmp.length);
        this.text = new String(tmp).trim();
    }
}
