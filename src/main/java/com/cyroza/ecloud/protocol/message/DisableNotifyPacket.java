/*
 * Reads a 4-byte int from the start of the body; handle passes it to the callback's sendAck and
 * writes a line to the file log.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.utils.FileLogger;

public class DisableNotifyPacket extends IncomingMessage {
	private int notifyFlag;

	@Override
	public void handle(Session session) {
		session.getCallback().sendAck(notifyFlag);
		FileLogger.writeLog("In0185:收到禁用通知");
	}

	@Override
	public void parseMessage(byte[] response) {
		super.parseMessage(response);
		byte[] bytes = new byte[4];
		System.arraycopy(body, 0, bytes, 0, 4);
		notifyFlag = this.readInt(bytes);
	}
}
