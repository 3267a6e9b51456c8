/*
 * Decodes a fixed-group membership change from the message body and passes it to the session's
 * MessengerFacade. parseMessage walks the body with a running offset m: a 4-byte modifier id, a
 * 4-byte time, a 1-byte operation type, a 20-byte group id and a 2-byte member count, followed by
 * 5-byte member entries. handle has to run after parseMessage, because it logs and forwards the
 * fields and the list that parsing fills.
 */
package com.cyroza.ecloud.protocol.message;

import android.util.Log;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.utils.FileLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class FixedGroupMemberChangeNotice extends IncomingMessage{

	private int modifyId;
	private int modifyTime;
	private String groupId;
	private int userNum;
	private ArrayList<HashMap<String, Integer>> userList;
	private int operType;

	
	@Override
	public void handle(Session session) {
		MessengerFacade callback = session.getCallback();
		FileLogger.writeLog("In0149 固定组成员变化通知 groupId:" + groupId + ", userNum" + userNum);
		callback.sendMixed(modifyId, modifyTime, operType, groupId, userNum, userList);
	}

	@Override
	public void parseMessage(byte[] message) {
		super.parseMessage(message);
		int m = 0;
		byte[] cId = new byte[4];
		System.arraycopy(body, 0, cId, 0, cId.length);
		this.modifyId = readInt(cId);
		m+=cId.length;
		Log.i("In0149","modiftId="+modifyId);
		byte[] dTime = new byte[4];
		System.arraycopy(body, m, dTime, 0, dTime.length);
		this.modifyTime = readInt(dTime);
		m+=dTime.length;
		Log.i("In0149","modiftTime="+modifyTime);
		
		// The byte is signed, so values above 127 arrive as negative operation types.
		operType=body[m];
		m+=1;
		Log.i("In0149","operType="+operType);
		byte[] gId = new byte[20];
		System.arraycopy(body, m, gId, 0, gId.length);
		// trim removes the NUL padding of the fixed 20-byte field, because String.trim strips
		// every character at or below U+0020.
		this.groupId = new String(gId).trim();
		m+=gId.length;
		Log.i("In0149","groupId="+groupId);
		
		byte[] users = new byte[2];
		System.arraycopy(body, m, users, 0, users.length);
		this.userNum = readShort(users);
		m+=users.length;
		// The declared count is capped by how many 5-byte entries the remaining bytes can hold.
		// The header takes 31 bytes, so a 41-byte body allows at most 2 members even if the count
		// says 5.
		userNum = Math.max(0, Math.min(userNum, (body.length - m) / 5));
		Log.i("In0149","userNum="+userNum);
		
		//genreate byte array of user list
		userList = new ArrayList<HashMap<String,Integer>>();
		for (int i = 0; i < userNum; i++) {
			Log.i("In0149","用户数量="+i);
			HashMap<String, Integer> hm = new HashMap<String, Integer>();
			byte[] arrN = new byte[4];
			System.arraycopy(body, m, arrN, 0, arrN.length);
			int userid = readInt(arrN);
			m += arrN.length;
			Log.i("In0149","userid="+userid);
			byte arrNT = body[m];
			m += 1;
			Log.i("In0149","usertype="+arrNT);
			hm.put("userid", userid);
			hm.put("usertype", Integer.valueOf(arrNT));
			userList.add(hm);
		}
	}
}
