/*
 * An outgoing message that sets no code, and whose encode returns null instead of a byte array.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public final class NullResponsePacket extends OutgoingMessage {

    public NullResponsePacket() {
    }

    @Override
    public byte[] encode() {
        return null;
    }
}
