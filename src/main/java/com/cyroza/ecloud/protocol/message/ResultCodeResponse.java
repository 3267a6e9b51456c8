/*
 * Reads a 4-byte id from the body and reports it, with the flag and text of the request that
 * produced this reply, through sendNamed.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.protocol.packet.TextPacket;
import com.cyroza.ecloud.b.session.MessengerFacade;

/**
 * 应答：消息数据是一个 4 字节整数，与请求中的值一起回调。
 */
public final class ResultCodeResponse extends IncomingMessage
{
	private int id;

	@Override
	public void handle(Session session)
	{
		// Requires the matched request to be a non-null TextPacket, or the cast or the getFlag
		// call throws.
		TextPacket request = (TextPacket) getRequest();
		MessengerFacade callback = session.getCallback();
		callback.sendNamed(id, request.getFlag(), request.getText());
	}

	@Override
	public void parseMessage(byte[] code)
	{
		super.parseMessage(code);
		byte[] b = new byte[4];

		System.arraycopy(body, 0, b, 0, b.length);
		id = readInt(b);
	}

}
