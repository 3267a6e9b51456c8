/*
 * Builds a fixed 29-byte frame with code 0x40. It carries the user id, an 8-byte login time at 12,
 * the session id at 20, a 4-byte time value at 24 computed from app state at encode time, and a
 * constant device byte 1 at 28. Because that time value is computed inside encode, each call can
 * produce a different frame.
 */
package com.cyroza.ecloud.protocol.packet;

import android.os.SystemClock;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.b.protocol.ByteUtils;
import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public final class TimePacket extends OutgoingMessage {

    private final int userId, sessionId;
    private final long loginTime;

    public TimePacket(int userId, long time, int sessionId) {
        this.userId = userId;
        this.loginTime = time;
        this.sessionId = sessionId;
        this.code = 0x40;
    }

    @Override
    public byte[] encode() {
        length = 29;
        body = new byte[length];

        byte[] b = new byte[4];

        writeShort(length, b);
        System.arraycopy(b, 0, body, 0, 2);
        writeShort(code, b);
        System.arraycopy(b, 0, body, 2, 2);
        writeInt(serial, b);
        System.arraycopy(b, 0, body, 4, 4);
        writeInt(userId, b);
        System.arraycopy(b, 0, body, 8, 4);

        byte[] timeStamp = ByteUtils.longToBytes(loginTime);
        System.arraycopy(timeStamp, 0, body, 12, 8);

        writeInt(sessionId, b);
        System.arraycopy(b, 0, body, 20, 4);


        // getLastState() is multiplied by 1000 and added to elapsedRealtime() minus getLastTime(),
        // and the sum is divided by 1000 and cast to int. For example, 1000 and 2500 give (1000000
        // + 2500) / 1000 = 1002.
        int time = (int) ((ECloudApp.getInstance().getLastState() * 1000L + (SystemClock.elapsedRealtime() - ECloudApp.getInstance().getLastTime())) / 1000L);


        writeInt(time, b);
        System.arraycopy(b, 0, body, 24, 4);


        // A constant 1 fills the last byte of the 29-byte frame.
        byte[] device = {(byte) 1};
        System.arraycopy(device, 0, body, 28, 1);

        return body;
    }
}
