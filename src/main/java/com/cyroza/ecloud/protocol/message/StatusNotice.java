/*
 * Reads a single signed status byte at body offset 0 and forwards it through sendCancel. handle
 * relies on parseMessage having run first.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.b.session.MessengerFacade;

public class StatusNotice extends IncomingMessage{
	private int status;
	
	
	@Override
	public void handle(Session session) {
		MessengerFacade callback = session.getCallback();
		callback.sendCancel(status);
	}


	@Override
	public void parseMessage(byte[] message) {
		super.parseMessage(message);
		//以下是包体
		//1.状态
		status = body[0];
	}

}
