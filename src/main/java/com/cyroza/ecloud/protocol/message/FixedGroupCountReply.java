/*
 * Decodes a reply body holding a 4-byte result code and then a 2-byte count of newly added fixed
 * groups, and logs both. handle only fetches the session callback.
 */
package com.cyroza.ecloud.protocol.message;

import android.util.Log;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

public class FixedGroupCountReply extends IncomingMessage {

    private int resultCode;
    private int fixedGroupCount;

    @Override
    public void handle(Session session) {
        session.getCallback();
    }

    @Override
    public void parseMessage(byte[] content) {
        super.parseMessage(content);

        byte[] tmp = new byte[4];
        System.arraycopy(body, 0, tmp, 0, tmp.length);
        resultCode = readInt(tmp);

        // idx is 4, so the count comes from body bytes 4 and 5.
        int idx = tmp.length;

        Log.i("In0082", "result=" + resultCode);

        tmp = new byte[2];

        System.arraycopy(body, idx, tmp, 0, tmp.length);
        fixedGroupCount = readShort(tmp);
        Log.i("In0082", "新增的固定群组数=" + fixedGroupCount);
    }
}
