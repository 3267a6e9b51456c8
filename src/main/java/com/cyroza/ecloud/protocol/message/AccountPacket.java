/*
 * Decodes a fixed 80-byte account record from the message body and passes its four values to the
 * session callback in handle. parseMessage must run first, because handle only forwards the fields
 * that parsing filled. Text fields are trimmed, so their trailing zero padding drops out.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

public final class AccountPacket extends IncomingMessage {

	private String account;
	private String nickname;
	private int status;
	private int timestamp;

	@Override
	public void handle(Session session) {
		session.getCallback().sendQuadStr(account, nickname, status, timestamp);
	}

	@Override
	public void parseMessage(byte[] bytes) {
		super.parseMessage(bytes);
		
		// Layout by offset: account 0–19, one unused byte at 20, nickname 21–71, status 72–75,
		// timestamp 76–79.
		int offset = 0;
		
		byte[] accountByte = new byte[20];
		System.arraycopy(body, offset, accountByte, 0, accountByte.length);
		account = new String(accountByte).trim();
		offset += accountByte.length;
		// skip one byte
		offset++;
		
		byte[] nicknameByte = new byte[51];
        System.arraycopy(body, offset, nicknameByte, 0, nicknameByte.length);
		nickname = new String(nicknameByte).trim();
		offset += nicknameByte.length;
		
		byte[] statusByte = new byte[4];
		System.arraycopy(body, offset, statusByte, 0, statusByte.length);
		status = readInt(statusByte);
		offset += statusByte.length;
		
		byte[] timestampByte = new byte[4];
		System.arraycopy(body, offset, timestampByte, 0, timestampByte.length);
		timestamp = readInt(timestampByte);
	}
}
