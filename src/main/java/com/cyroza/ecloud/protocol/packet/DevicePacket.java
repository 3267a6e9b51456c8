/*
 * Reports this device to the server with code 0xDC. The constructor reads the current user id from
 * the application's data manager and picks a vendor type from the build manufacturer. encode packs
 * a 14-byte frame: the length, code and serial header, user id at 8, then one byte each for the
 * force flag and the vendor type.
 */
package com.cyroza.ecloud.protocol.packet;

import android.util.Log;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.b.protocol.OutgoingMessage;

/**
 * <br><b>功能：</b>设备信息包
 */
public class DevicePacket extends OutgoingMessage {

    /**
     * userId
     */
    private int userId;

    /**
     * forceFlag
     */
    private int forceFlag;

    /**
     * vendorType: 1=华为, 2=小米, 0=其他
     */
    private int vendorType;

    private static final int MAX_PAYLOAD = 50;

    public DevicePacket() {
        forceFlag = 1;
        vendorType = 0;
        code = 0xDC;
        userId = ECloudApp.getInstance().getDataManager().getUserId();
        Log.e("TEST", "" + userId);
        // The manufacturer comparison ignores case, so "HUAWEI" and "huawei" both give 1. Any
        // other maker keeps the default 0.
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            vendorType = 1;
        }
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            vendorType = 2;
        }
    }

    @Override
    public byte[] encode() {
        length = 14;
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
        // Only b[0] is copied, so the bytes left in b from the user id write never reach the body.
        b[0] = (byte) forceFlag;
        System.arraycopy(b, 0, body, 12, 1);
        b[0] = (byte) vendorType;
        System.arraycopy(b, 0, body, 13, 1);

        return body;
    }

}
