/*
 * Decodes a frame whose body opens with a fixed 37-byte binary header followed by JSON text, and
 * forwards the result to the callback. parseMessage only fills fields. handle reads MsgType from
 * the JSON and either forwards the raw text or builds a BaseMessage. In the second case it stamps
 * the BaseMessage with header values before sending it.
 */
package com.cyroza.ecloud.protocol.message;

import android.text.TextUtils;

import com.cyroza.ecloud.ec.message.BaseMessage;
import com.cyroza.ecloud.ec.message.TextMessage;
import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.b.protocol.ByteUtils;
import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

@NBSInstrumented
public class ScheduleMessage extends IncomingMessage {

    private int channelId;
    private int clientType;
    private int requestId;
    private int remindMinutes;
    private int priority;
    private int flags;
    private long timestamp;
    private int ownerId;
    private int repeatType;
    private int typeCode;
    private int colorCode;
    private String json ;
    private BaseMessage item ;
    private String rawBody;


    @Override
    public void handle(Session session) {
        MessengerFacade cb = session.getCallback();
        // An empty or null json, as left by a body too short for the header, sends nothing.
        if(!TextUtils.isEmpty(json)){
            try {
                // A missing MsgType or malformed JSON throws here; the catch prints it and nothing
                // is sent.
                String type = NBSJSONObjectInstrumentation.init(json).getString("MsgType");
                if("schedule".equals(type)){
                    cb.sendMessage(json);
                }else {
                    item = BaseMessage.parseJson(json);
                    if(item != null){
                        // Header fields are copied under these setter names: remindMinutes to
                        // setPriority, timestamp to setTimestamp, priority to setStatus, colorCode
                        // to setVersion and typeCode to setFlags.
                        item.setPriority(this.remindMinutes) ;
                        item.setTimestamp(this.timestamp) ;
                        item.setStatus(this.priority);
                        item.setVersion(this.colorCode);
                        item.setFlags(this.typeCode);
                        cb.sendBaseMessage(item);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void parseMessage(byte[] data) {
        super.parseMessage(data);
        item = new TextMessage();
        if (body != null) {
            try {
                // Offsets are channelId 0, clientType 2, requestId 4, remindMinutes 8, priority 12
                // and flags 16. They continue with timestamp 20 (8 bytes), ownerId 28, repeatType
                // 32, typeCode 33 and colorCode 35, and the JSON starts at 37.
                int pos = 0;
                byte[] tmp = new byte[2];

                System.arraycopy(body, pos, tmp, 0, 2);
                this.channelId = readShort(tmp);
                pos += 2;

                System.arraycopy(body, pos, tmp, 0, 2);
                this.clientType = readShort(tmp);
                pos += 2;

                tmp = new byte[4];
                System.arraycopy(body, pos, tmp, 0, tmp.length);
                this.requestId = readInt(tmp);
                pos += tmp.length;

                tmp = new byte[4];
                System.arraycopy(body, pos, tmp, 0, tmp.length);
                this.remindMinutes = readInt(tmp);
                pos += tmp.length;

                tmp = new byte[4];
                System.arraycopy(body, pos, tmp, 0, tmp.length);
                this.priority = readInt(tmp);
                pos += tmp.length;

                tmp = new byte[4];
                System.arraycopy(body, pos, tmp, 0, tmp.length);
                this.flags = readInt(tmp);
                pos += tmp.length;

                tmp = new byte[8];
                System.arraycopy(body, pos, tmp, 0, tmp.length);
                // The 8 bytes are read big-endian, with the first byte most significant.
                this.timestamp = ByteUtils.bytesToLong(tmp);
                pos += tmp.length;

                tmp = new byte[4];
                System.arraycopy(body, pos, tmp, 0, tmp.length);
                this.ownerId = readInt(tmp);
                pos += tmp.length;

                tmp = new byte[1];
                System.arraycopy(body, pos, tmp, 0, tmp.length);
                // Signed byte, so values above 127 become negative.
                this.repeatType = tmp[0];
                pos += tmp.length;

                tmp = new byte[2];
                System.arraycopy(body, pos, tmp, 0, 2);
                this.typeCode = readShort(tmp);
                pos += 2;

                System.arraycopy(body, pos, tmp, 0, 2);
                this.colorCode = readShort(tmp);
                pos += 2;

                // Everything after the header is JSON text, decoded with the platform default
                // charset: a 50-byte body gives 13 bytes of text. A body shorter than 37 bytes
                // throws before this point, the catch prints it, and json stays null.
                tmp = new byte[body.length - pos];
                System.arraycopy(body, pos, tmp, 0, tmp.length);
                this.rawBody = new String(tmp);


                this.json = new String(rawBody);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
