/*
 * Parses a group rename notice made of fixed-width fields at offsets 0, 4, 8 and 28: a 4-byte
 * modifier id, a 4-byte time, a 20-byte group id and a 50-byte name. The body therefore needs at
 * least 78 bytes, or System.arraycopy throws IndexOutOfBoundsException. handle forwards all four
 * values through sendPairStr.
 */
package com.cyroza.ecloud.protocol.message;

import android.util.Log;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.b.session.MessengerFacade;

public class GroupNameChangeNotice extends IncomingMessage{

	private int modifyId;
	private int modifyTime;
	private String groupId;
	private String groupName;
	
	@Override
	public void handle(Session session) {
		MessengerFacade callback = session.getCallback();
		callback.sendPairStr(modifyId, modifyTime, groupId, groupName);
	}

	@Override
	public void parseMessage(byte[] message) {
		super.parseMessage(message);
		byte[] cId = new byte[4];
		System.arraycopy(body, 0, cId, 0, cId.length);
		this.modifyId = readInt(cId);
		Log.i("In0141","modiftId="+modifyId);
		byte[] dTime = new byte[4];
		System.arraycopy(body, cId.length, dTime, 0, dTime.length);
		this.modifyTime = readInt(dTime);
		Log.i("In0141","modiftTime="+modifyTime);
		byte[] gId = new byte[20];
		System.arraycopy(body, cId.length+dTime.length, gId, 0, gId.length);
		this.groupId = new String(gId).trim();
		Log.i("In0141","groupId="+groupId);
		byte[] gName = new byte[50];
		System.arraycopy(body, cId.length+dTime.length+gId.length, gName, 0, gName.length);
		// trim removes the NUL padding of the 50-byte field, along with any leading or trailing
		// spaces.
		this.groupName = new String(gName).trim();
		Log.i("In0141","groupName="+groupName);
	}
}
