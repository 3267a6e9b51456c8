/*
 * Builds status packet 0x17 for a user. encode produces a 13-byte frame: the length, code and
 * serial header, user id at 8 and the status as a single byte at 12, so only the status's low
 * eight bits are sent. getStatus returns the full int given to the constructor.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

/**
 * 状态包
 */
public final class StatusPacket extends OutgoingMessage {

	private final int userId;

	/**
	 * 状态
	 */
	private final int status;

	/**
	 * 构建状态信息包
	 * 
	 * @param status
	 * @param userId
	 */
	public StatusPacket(final int status, int userId) {
		this.status = status;
		this.userId = userId;
		this.code = 0x17;
	}

	/**
	 * 取状态
	 * 
	 * @return
	 */
	public int getStatus() {
		return status;
	}

	@Override
	public byte[] encode() {
		length = 13;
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

		body[12] = (byte) status;
	
		return body;
	}
}
