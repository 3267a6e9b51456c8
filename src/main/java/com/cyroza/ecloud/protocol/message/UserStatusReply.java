/*
 * Decodes a user status reply body of user id, device type, platform and an 8-byte sequence.
 * handle forwards only the user id and sequence to onUserStatus, while device type and platform
 * stay in their fields.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.ByteUtils;
import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

public final class UserStatusReply extends IncomingMessage {
    private int userId;
    private int deviceType;
    private int platform;
    private long sequence;

    @Override
    public void handle(Session session) {
        session.getCallback().onUserStatus(userId, sequence);
    }

    @Override
    public void parseMessage(byte[] content) {
        super.parseMessage(content);
        byte[] tmp = new byte[4];

        // Offsets 0, 4, 8 and 12 mean body needs at least 20 bytes, or arraycopy throws.
        System.arraycopy(body, 0, tmp, 0, 4);
        userId = readInt(tmp);
        System.arraycopy(body, 4, tmp, 0, 4);
        deviceType = readInt(tmp);
        System.arraycopy(body, 8, tmp, 0, 4);
        platform = readInt(tmp);
        
        tmp = new byte[8];
        System.arraycopy(body, 12, tmp, 0, 8);
        sequence = ByteUtils.bytesToLong(tmp);
    }
}
