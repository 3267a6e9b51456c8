/*
 * Parses a group notice change that has the same layout as the rename notice: a 4-byte modifier
 * id, a 4-byte time, a 20-byte group id and a 50-byte text at offset 28, which is stored in
 * groupName. handle sends all four values through sendPairStrAlt, so parseMessage has to run
 * first.
 */
package com.cyroza.ecloud.protocol.message;

import android.util.Log;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.b.session.MessengerFacade;

public class GroupNoticeChangeNotice extends IncomingMessage{

	private int modifyId;
	private int modifyTime;
	private String groupId;
	private String groupName;
	
	@Override
	public void handle(Session session) {
		MessengerFacade callback = session.getCallback();
		callback.sendPairStrAlt(modifyId, modifyTime, groupId, groupName);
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
		// A body shorter than 78 bytes makes this copy throw IndexOutOfBoundsException. trim then
		// strips the NUL padding.
		this.groupName = new String(gName).trim();
		Log.i("In0141","groupName="+groupName);
	}
}
