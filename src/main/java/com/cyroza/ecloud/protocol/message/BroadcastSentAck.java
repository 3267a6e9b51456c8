/*
 * Reads a 4-byte type and an 8-byte message id from the start of the body and hands both to the
 * callback's sendLongC. The layout matches SentMessageAck, which differs only in the callback it
 * calls and in its logging.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.ByteUtils;
import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

public class BroadcastSentAck extends IncomingMessage {

	private int type;
	private long messageId;

	@Override
	public void handle(Session session) {
		session.getCallback().sendLongC(type, messageId);
	}

	@Override
	public void parseMessage(byte[] bytes) {
		super.parseMessage(bytes);

		int offset = 0;

		byte[] typeByte = new byte[4];
		System.arraycopy(body, offset, typeByte, 0, 4);
		type = readInt(typeByte);
		offset += 4;

		byte[] messageIdByte = new byte[8];
		System.arraycopy(body, offset, messageIdByte, 0, messageIdByte.length);
		messageId = ByteUtils.bytesToLong(messageIdByte);
	}
}
