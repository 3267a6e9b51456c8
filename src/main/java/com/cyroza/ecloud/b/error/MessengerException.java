/*
 * Wraps a failure message together with the OutgoingMessage it concerns, and copies that packet's
 * code at construction so getCode stays fixed even if the packet's code changes later.
 */
package com.cyroza.ecloud.b.error;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public class MessengerException extends Exception {

    private static final long serialVersionUID = 8725418614354830155L;

    private final int code;
    private final OutgoingMessage packet;
    private String message;

    public MessengerException(String message, OutgoingMessage packet) {
        super(message);
        this.message = message;

        this.packet = packet;
        this.code = packet.getCode();
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public OutgoingMessage getPacket() {
        return packet;
    }
}
