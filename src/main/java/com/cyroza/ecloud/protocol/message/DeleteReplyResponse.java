/*
 * Reads a delete reply made of a 4-byte result code and a 20-byte padded text message, and
 * forwards both to the callback's sendStr, then logs. If handle runs without a prior parse, it
 * sends code 0 and an empty message.
 */
package com.cyroza.ecloud.protocol.message;

import android.util.Log;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.b.session.MessengerFacade;

public final class DeleteReplyResponse extends IncomingMessage{

    private int resultCode;
    private String resultMessage = "";

    @Override
    public void handle(Session session) {
        MessengerFacade callback = session.getCallback();
        callback.sendStr(resultCode,resultMessage);
        Log.i("SocketSession", "返回删除应答");
    }

    @Override
    public void parseMessage(byte[] message) {
        super.parseMessage(message);
        // 数据体（包文体）
        byte[] tmp = new byte[4];
        System.arraycopy(body, 0, tmp, 0, tmp.length);
        resultCode = readInt(tmp);
        // The message text starts at byte 4; tmp is swapped for a 20-byte buffer so its length
        // drives the copy.
        int offset = (0 + tmp.length);
        tmp = new byte[20];
        System.arraycopy(body, offset, tmp, 0, tmp.length);
        resultMessage = new String(tmp).trim();

    }
}
