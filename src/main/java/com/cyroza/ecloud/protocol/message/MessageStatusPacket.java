/*
 * Reads msgId, chatId and seqNo as ints at offsets 0, 4 and 8, and msgType and flag as single
 * bytes at 12 and 13. handle forwards msgId, seqNo and flag to sendMessageStatus.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

public class MessageStatusPacket extends IncomingMessage {
    private int msgId;
    private int chatId;
    private int seqNo;
    private int msgType;
    private int flag;
    
	@Override
	public void handle(Session session) {
		session.getCallback().sendMessageStatus(msgId, seqNo, flag);

	}

	@Override
	public void parseMessage(byte[] response) {
		super.parseMessage(response);
		
		byte[] bytes = new byte[4];
		System.arraycopy(body, 0, bytes, 0, 4);
		msgId = readInt(bytes);
		
		System.arraycopy(body, 4, bytes, 0, 4);
		chatId = readInt(bytes);
		
		System.arraycopy(body, 8, bytes, 0, 4);
		seqNo = readInt(bytes);
		
		msgType = body[12];
		flag	= body[13];

	}

}
