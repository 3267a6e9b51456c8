package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

public class GroupMemberReply extends IncomingMessage
{

    private int servTimeStart;
    private int servTimeEnd;

    @Override
    public void handle(Session session)
    {
        session.getCallback().onServerTime(servTimeStart, servTimeEnd);
    }

    @Override
    public void parseMessage(byte[] content)
    {
        super.parseMessage(content);

        byte[] tmp = new byte[4];
        System.arraycopy(body, 0, tmp, 0, tmp.length);
        servTimeStart = readInt(tmp);

        // idx is 4, so the end time comes from bytes 4 to 7. tmp is reused because both times are
        // four bytes.
        int idx = tmp.length;

        System.arraycopy(body, idx, tmp, 0, tmp.length);
        servTimeEnd = readInt(tmp);
    }
}
