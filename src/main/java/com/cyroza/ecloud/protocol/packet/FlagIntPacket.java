/*
 * Encodes request 0x25 as a 21-byte frame. It holds the length, code and serial header, user id at
 * 8, device type at 12, a constant byte 1 at 16 and the caller's flag as a full int at 17. All
 * three payload fields are final and set only in the constructor.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

/**
 * 带有int类型Flag的请求包
 */
public final class FlagIntPacket extends OutgoingMessage {

	private final int flag;
	private final int userId;
	private final int deviceType;
	/**
	 * 构建带有int类型Flag的包
	 */
	public FlagIntPacket(final int userId, final int deviceType, final int flag) {
		this.userId =userId;
		this.deviceType = deviceType;
		this.flag = flag;
		this.code = 0x25;
	}

	@Override
	public byte[] encode() {
		length = 21;
		body = new byte[21];

		byte[] b = new byte[4];
		writeShort(length, b);
		System.arraycopy(b, 0, body, 0, 2);
		writeShort(code, b);
		System.arraycopy(b, 0, body, 2, 2);
		writeInt(serial, b);
		System.arraycopy(b, 0, body, 4, 4);
		writeInt(userId, b);
		System.arraycopy(b, 0, body, 8, 4);
		writeInt(deviceType, b);
		System.arraycopy(b, 0, body, 12, 4);
		
		byte[] b1 = new byte[1];
		b1[0] = 1;
		System.arraycopy(b1, 0, body, 16, 1);
		
		writeInt(flag, b);
		System.arraycopy(b, 0, body, 17, 4);

		return body;
	}
}
