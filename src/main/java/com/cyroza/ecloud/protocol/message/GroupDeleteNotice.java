/*
 * Reads a group deletion notice made of three fixed fields at offsets 0, 4 and 8: a 4-byte creator
 * id, a 4-byte deletion time and a 20-byte group id. Once parsed, handle forwards them unchanged
 * through sendIntStr.
 */
package com.cyroza.ecloud.protocol.message;

import android.util.Log;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

public class GroupDeleteNotice extends IncomingMessage{

	private int creatorId;
	private int deleteTime;
	private String groupId;
	@Override
	public void handle(Session session) {
		session.getCallback().sendIntStr(creatorId, deleteTime, groupId);
	}

	@Override
	public void parseMessage(byte[] message) {
		super.parseMessage(message);
		byte[] cId = new byte[4];
		System.arraycopy(body, 0, cId, 0, cId.length);
		this.creatorId = readInt(cId);
		Log.i("In0137","creatId="+creatorId);
		byte[] dTime = new byte[4];
		System.arraycopy(body, cId.length, dTime, 0, dTime.length);
		this.deleteTime = readInt(dTime);
		Log.i("In0137","deleteTime="+deleteTime);
		byte[] gId = new byte[20];
		System.arraycopy(body, cId.length+dTime.length, gId, 0, gId.length);
		// trim removes the NUL padding of the 20-byte id.
		this.groupId = new String(gId).trim();
		Log.i("In0137","groupId="+groupId);
	}

}
