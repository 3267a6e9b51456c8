/*
 * Encodes request 0x1B with only a user id. The 12-byte frame has the length, code and serial
 * header followed by the user id at offset 8, the smallest frame among these packets.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

/**
 * 0x1B请求包
 */
public final class UserIdPacket extends OutgoingMessage {

	/**
	 * userId
	 */
	private final int userId;

	/**
	 * 构建包
	 * 
	 * @param userId
	 */
	public UserIdPacket(final int userId) {
		this.userId = userId;
		code = 0x1B;
	}

	@Override
	public byte[] encode() {
		length = 12;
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

		return body;
	}

}
