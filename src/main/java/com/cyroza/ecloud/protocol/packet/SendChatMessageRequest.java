/*
 * Serializes a chat message as JSON with toUser, fromUser, msgType and a nested content object of
 * sequence and text. It then frames the JSON's UTF-8 bytes behind an 8-byte header of length, code
 * 0x61 and serial. The packet size follows the JSON length, and any exception makes encode return
 * null instead of a body.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class SendChatMessageRequest extends OutgoingMessage {

    private JSONObject msgJson;
    private final String sequence;
    private final String fromUser;
    private final int flags;
    private final String text;
    private final String msgType;
    private String toUser;

    public SendChatMessageRequest(String sequence, String fromUser,
                                  int flags, String text, String msgType, String toUser) {
        this.sequence = sequence;
        this.code = 0x61;
        this.fromUser = fromUser;
        this.flags = flags;
        this.text = text;
        this.msgType = msgType;
        this.toUser = toUser;

    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            json.put("toUser", toUser);
            json.put("fromUser", fromUser);
            json.put("msgType", msgType);
            // sequence is the caller's string inside the JSON and is separate from the serial
            // written in the header.
            content.put("sequence", sequence);
            content.put("text", text);
            json.put("content", content);
            // json is always a non-null JSONObject here, so the instrumented toString branch is
            // the one taken.
            String msg = json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) json) : json.toString();
            byte[] contentBytes = msg.getBytes("utf-8");
            // A 100-byte JSON text gives length 108, with the text at bytes 8 to 107.
            length = 8 + contentBytes.length;
            body = new byte[length];
            byte[] tmp = new byte[4];

            //write length
            writeShort(length, tmp);
            System.arraycopy(tmp, 0, body, 0, 2);

            //write tag
            writeShort(code, tmp);
            System.arraycopy(tmp, 0, body, 2, 2);

            //write sequence
            writeInt(serial, tmp);
            System.arraycopy(tmp, 0, body, 4, 4);
            //write content
            System.arraycopy(contentBytes, 0, body, 8, contentBytes.length);

            return body;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
