/*
 * Decodes a group status reply body into group id, member id, an 8-byte sequence, a one-byte flag
 * and a version, then hands all five to the session callback's onGroupStatus.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.ByteUtils;
import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

public final class GroupStatusReply extends IncomingMessage {
    private int groupId;
    private int memberId;
    private long sequence;
    private int flag;
    private int version;

    @Override
    public void handle(Session session) {
        session.getCallback().onGroupStatus(groupId, memberId, sequence, flag, version);
    }

    @Override
    public void parseMessage(byte[] content) {
        // Fields sit at fixed offsets 0, 4, 8, 16 and 17, so body must hold at least 21 bytes or
        // arraycopy throws.
        super.parseMessage(content);
        byte[] tmp = new byte[4];

        System.arraycopy(body, 0, tmp, 0, 4);
        groupId = readInt(tmp);
        System.arraycopy(body, 4, tmp, 0, 4);
        memberId = readInt(tmp);

        tmp = new byte[8];
        System.arraycopy(body, 8, tmp, 0, 8);
        sequence = ByteUtils.bytesToLong(tmp);

        tmp = new byte[1];
        System.arraycopy(body, 16, tmp, 0, tmp.length);
        // tmp[0] is a signed byte, so a flag byte of 0xFF becomes -1.
        flag = tmp[0];
        
        tmp = new byte[4];
        System.arraycopy(body, 17, tmp, 0, 4);
        version = readInt(tmp);
    }
}
