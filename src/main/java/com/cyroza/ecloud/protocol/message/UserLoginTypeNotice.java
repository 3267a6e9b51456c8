/*
 * Reads a 4-byte user id and a one-byte login type from the start of the body; handle passes both
 * to sendIntPair.
 */
package com.cyroza.ecloud.protocol.message;

import android.util.Log;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.b.session.MessengerFacade;

public class UserLoginTypeNotice extends IncomingMessage{
	private int userId;
	private int loginType;
	
	@Override
	public void handle(Session session) {
		MessengerFacade callback = session.getCallback();
		callback.sendIntPair(userId, loginType);
	}

	@Override
	public void parseMessage(byte[] message) {
		super.parseMessage(message);
		
		int m = 0;
			byte[] arrN = new byte[4];
			System.arraycopy(body, m, arrN, 0, arrN.length);
			this.userId = readInt(arrN);
			m += arrN.length;
			Log.i("In0184","userid="+userId);
			// The login type is a signed byte, so values above 127 come out negative.
			this.loginType = body[m];
			m += 1;
			Log.i("In0184","logintype="+loginType);
	}
	
}
