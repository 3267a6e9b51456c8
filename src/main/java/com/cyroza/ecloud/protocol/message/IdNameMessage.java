/*
 * A reply that carries only an unsigned 2-byte id; handle pairs that id with the content of the
 * request it answers.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.protocol.packet.SendMessageRequest;

/**
 * 包含两个字段：id，name的消息
 */
public class IdNameMessage extends IncomingMessage {

    private int id;
    private String name;

    @Override
    public void handle(Session session) {
        MessengerFacade cb = session.getCallback();
        // This needs the listener to have attached the matching request, and that request must be
        // a SendMessageRequest; otherwise this line or the next throws.
        SendMessageRequest req = (SendMessageRequest) getRequest();
        cb.sendIdName(id, req.getContent());
    }

    @Override
    public void parseMessage(byte[] data) {
        super.parseMessage(data);
        byte[] ts = new byte[2];
        System.arraycopy(body, 0, ts, 0, ts.length);
        id = readShort(ts);
    }
}
