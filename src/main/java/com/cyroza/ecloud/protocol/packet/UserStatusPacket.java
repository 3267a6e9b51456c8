/*
 * Encodes user status packet 0x85 with a 64-bit user id. The constructor fixes the length at 22,
 * and encode sizes the buffer from it. encode writes the header, the 8-byte user id at 8, the
 * sequence number at 16 and the flag as two bytes at 20.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.ByteUtils;
import com.cyroza.ecloud.b.protocol.OutgoingMessage;

/**
 * 用户状态包
 */
public final class UserStatusPacket extends OutgoingMessage {

	private long userId;
	private int seqNo;
	private int flag;


	public UserStatusPacket(long userId, int seqNo, int flag) {
		this.userId = userId;
		this.seqNo = seqNo;
		this.flag = flag;

		this.length = 22;
		this.code = 0x85;
	}

	@Override
	public byte[] encode() {
		body = new byte[length];

		byte[] b = new byte[4];
		writeShort(length, b);
		System.arraycopy(b, 0, body, 0, 2);
		writeShort(code, b);
		System.arraycopy(b, 0, body, 2, 2);
		writeInt(serial, b);
		System.arraycopy(b, 0, body, 4, 4);

		System.arraycopy(ByteUtils.longToBytes(userId), 0, body, 8, 8);
		
		writeInt(seqNo, b);
		System.arraycopy(b, 0, body, 16, 4);
		
		byte[] flagBytes = new byte[2];
		writeShort(flag, flagBytes);
		System.arraycopy(flagBytes, 0, body, 20, 2);

		return body;
	}
}
