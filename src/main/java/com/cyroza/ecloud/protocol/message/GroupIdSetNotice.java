/*
 * Collects a run of 4-byte ids from the body into a set and passes the set, with a one-byte type
 * taken from offset 5, to sendIdSet.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.b.session.MessengerFacade;

import java.util.HashSet;

public class GroupIdSetNotice extends IncomingMessage{

	private int type;
	private HashSet<Integer> idSet = new HashSet<Integer>();
	
	@Override
	public void handle(Session session) {
		MessengerFacade callback = session.getCallback();
		callback.sendIdSet(type, idSet);
	}


	@Override
	public void parseMessage(byte[] message) {
		super.parseMessage(message);
		byte[] arrN = new byte[4];
		this.type = body[5];
		// The id count sits at offsets 6 and 7, and the ids follow from offset 8.
		System.arraycopy(body, 6, arrN, 0, 2);
		int num = readShort(arrN);
		//genreate byte array of group id list
		int m = 8;
		// The bound on m stops at the last whole id when the body is shorter than the count
		// claims. Repeated ids collapse into one entry in the set.
		for (int i = 0; i < num && m + 4 <= body.length; i++) {
			System.arraycopy(body, m, arrN, 0, 4);
			int userid = readInt(arrN);
			idSet.add(userid);
			m += 4;
		}
	}

}
