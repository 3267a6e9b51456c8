/*
 * Decodes a group-creation reply into fields, each read at a fixed offset summed from the lengths
 * of the fields before it. The fields are a 4-byte creator id, a 20-byte group id, a 50-byte name,
 * a 50-byte notice, a 4-byte creation time and a 2-byte member count, followed by 5-byte member
 * entries. Each member becomes a map with "userid" and "usertype" keys.
 */
package com.cyroza.ecloud.protocol.message;

import android.util.Log;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupCreateResponse extends IncomingMessage {

	private int creatorId;

	private String groupId;
	private String groupName;
	private String groupNotice;
	private int createTime;
	private int userNum;
	private ArrayList<HashMap<String, Integer>> userList;

	@Override
	public void handle(Session session) {
	}

	@Override
	public void parseMessage(byte[] message) {
		super.parseMessage(message);
		byte[] cId = new byte[4];
		System.arraycopy(body, 0, cId, 0, cId.length);
		this.creatorId = readInt(cId);
		Log.i("In0135","creatId="+creatorId);
		byte[] gId = new byte[20];
		System.arraycopy(body, cId.length, gId, 0, gId.length);
		// The fixed-width text fields are padded, and trim drops the trailing NUL bytes because
		// they fall at or below U+0020.
		this.groupId = new String(gId).trim();
		Log.i("In0135","groupId="+groupId);
		byte[] gName = new byte[50];
		System.arraycopy(body, cId.length + gId.length, gName, 0,
				gName.length);
		this.groupName = new String(gName).trim();
		Log.i("In0135","groupName="+groupName);
		byte[] gNotice = new byte[50];
		System.arraycopy(body, cId.length + gId.length + gName.length,
				gNotice, 0, gNotice.length);
		this.groupNotice = new String(gNotice).trim();
		Log.i("In0135","groupNotice="+groupNotice);
		byte[] cTime = new byte[4];
		System.arraycopy(body, cId.length + gId.length + gName.length
				+ gNotice.length, cTime, 0, cTime.length);
		this.createTime = readInt(cTime);
		Log.i("In0135","creatTime="+createTime);
		byte[] users = new byte[2];
		System.arraycopy(body, cId.length + gId.length + gName.length
				+ gNotice.length + cTime.length, users, 0, users.length);
		this.userNum = readShort(users);
		Log.i("In0135","userNum="+userNum);
		
		// Member entries start right after the 130-byte header.
		int m = cId.length + gId.length + gName.length
				+ gNotice.length + cTime.length + users.length;
		// Members are limited to the complete 5-byte entries that remain, so a 140-byte body
		// yields at most (140 - 130) / 5 = 2 members whatever the count field says. Math.max keeps
		// the result from going below zero.
		userNum = Math.max(0, Math.min(userNum, (body.length - m) / 5));
		
		//genreate byte array of user list
		userList = new ArrayList<HashMap<String,Integer>>();
		for (int i = 0; i < userNum; i++) {
			Log.i("In0135","用户数量="+i);
			HashMap<String, Integer> hm = new HashMap<String, Integer>();
			byte[] arrN = new byte[4];
			System.arraycopy(body, m, arrN, 0, arrN.length);
			int userid = readInt(arrN);
			m += arrN.length;
			Log.i("In0135","userid="+userid);
			byte arrNT = body[m];
			m += 1;
			Log.i("In0135","usertype="+arrNT);
			hm.put("userid", userid);
			// The signed type byte widens to int, so a byte of 0x80 or above is stored as a
			// negative number.
			hm.put("usertype", Integer.valueOf(arrNT));
			userList.add(hm);
		}
	}

}
