/*
 * Reads a 4-byte integer from the start of the message body and reports it to the session callback
 * through sendFlag.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

/**
 * 响应：消息数据是一个 4 字节整数。
 */
public final class IntValueResponse extends IncomingMessage
{
	private int value;

	@Override
	public void handle(Session session)
	{
		session.getCallback().sendFlag(value);
	}

	@Override
	public void parseMessage(byte[] code)
	{
		super.parseMessage(code);
		byte[] b = new byte[4];

		System.arraycopy(body, 0, b, 0, b.length);
		value = readInt(b);
	}

}
