/*
 * Reads an int at offset 4, a byte at 9 and a short at 10, and handle passes them to sendTriple as
 * target id, op type and result code.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

public class GroupNotifyPacket extends IncomingMessage {
	private int opType;
	private int targetId;
	private int resultCode;

	@Override
	public void handle(Session session) {
		session.getCallback().sendTriple(targetId, opType, resultCode);
		
	}

	@Override
	public void parseMessage(byte[] response) {
		super.parseMessage(response);
		byte[] bytes = new byte[4];
		System.arraycopy(body, 4, bytes, 0, 4);
		targetId = readInt(bytes);
		opType = body[9];
		System.arraycopy(body, 10, bytes, 0, 2);
		resultCode = readShort(bytes);
	}
}
