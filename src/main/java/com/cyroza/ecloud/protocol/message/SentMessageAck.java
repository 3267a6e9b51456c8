/*
 * Decodes the 12-byte acknowledgement of a sent message: a 4-byte result type followed by the
 * 8-byte message id. It logs both and passes them to the callback's sendLong in handle.
 */
package com.cyroza.ecloud.protocol.message;

import android.util.Log;

import com.cyroza.ecloud.b.protocol.ByteUtils;
import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

/**
 * 已发消息的应答
 *
 */
public final class SentMessageAck extends IncomingMessage {

	private int type;
	private long messageId;

	@Override
	public void handle(Session session) {
		session.getCallback().sendLong(type, messageId);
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
		System.arraycopy(body, offset, messageIdByte, 0, 8);
		messageId = ByteUtils.bytesToLong(messageIdByte);
		
		// Logs the acknowledged message id and result type under the tag In0062.
		Log.i("In0062", String.format("收到发送应答messageid=%s, result=%d",messageId, type));
	}
}
