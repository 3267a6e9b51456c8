/*
 * Reads msgId, chatId and sendTime as ints at offsets 0, 4 and 8, msgType as byte 12 and status as
 * the short at 13. handle passes msgId, sendTime and status to sendTripleAlt; chatId and msgType
 * are parsed but not forwarded.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

public class MessageAckPacket extends IncomingMessage
{
	private int msgId;
	private int chatId;
	private int sendTime;
	private int msgType;
	private int status;
	
	@Override
	public void handle(Session session) {
		session.getCallback().sendTripleAlt(msgId, sendTime, status);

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
		sendTime = readInt(bytes);
		
		msgType = body[12]; 
		
		System.arraycopy(body, 13, bytes, 0, 2);
		status = readShort(bytes);

	}

}
