/*
 * Decodes one page of a group's member list and uses app-wide state to decide whether to pass it
 * on. parseMessage reads fixed-width header fields and then 5-byte user entries. handle consults
 * ECloudApp's refreshingGroups flag and two per-group maps: langMapA holds the last totalNum seen
 * and langMapB the running sum of currentNum. It updates both maps and forwards the page through
 * sendGroupPaged. The numbered FileLogger lines trace which path handle took.
 */
package com.cyroza.ecloud.protocol.message;

import android.util.Log;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.utils.FileLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupInfoPacket extends IncomingMessage {

	private int creatorId;
	private String groupId;
	private String groupName;
	private String groupNotice;
	private int createTime;

	private int totalPage;
	private int currentPage;
	private int totalNum;
	private int currentNum;
	
	/**
	 * One map per user, with the keys "userid" and "usertype".
	 */
	private ArrayList<HashMap<String, Integer>> userList;
	
	@Override
	public void handle(Session session) {
		FileLogger.writeLog("In0188 0");
		
		// Groups of more than 300 members are handled only while a refresh is in progress. Groups
		// of 300 or fewer are never dropped here.
		if (!ECloudApp.getInstance().refreshingGroups && totalNum > 300) {
			FileLogger.writeLog("In0188 1");
			return;
		}
		
		FileLogger.writeLog("In0188 2");
		// A large group whose accumulated count already equals its total is skipped. Example:
		// totalNum 350 with pages of 300 and 50 leaves both maps at 350, so a repeat of either
		// page returns here.
		if(totalNum > 300){	
			if (ECloudApp.getInstance().langMapA.containsKey(this.groupId)
					&& ECloudApp.getInstance().langMapB.containsKey(this.groupId)) {
				
				FileLogger.writeLog("In0188 3");
				
				int tmpA = ECloudApp.getInstance().langMapA.get(this.groupId);
				int tmpB = ECloudApp.getInstance().langMapB.get(this.groupId);
				
				if (tmpA == tmpB) {
					FileLogger.writeLog("In0188 4");
					return;
				}
			}
		}
			
		FileLogger.writeLog("In0188 5");
		// The checks above must read both maps before these writes change them.
		ECloudApp.getInstance().langMapA.put(this.groupId, this.totalNum);
		
		FileLogger.writeLog("In0188 6");
		int tmpC = 0;
		if (ECloudApp.getInstance().langMapB.containsKey(this.groupId)) {
			tmpC = ECloudApp.getInstance().langMapB.get(this.groupId);
		}
		
		FileLogger.writeLog("In0188 7");
		// A missing entry counts as 0, so the first page of a group stores just its own
		// currentNum.
		ECloudApp.getInstance().langMapB.put(this.groupId, tmpC + this.currentNum);
		
		FileLogger.writeLog("In0188 8");
		
		MessengerFacade callback = session.getCallback();
		
		FileLogger.writeLog("In0188 received:"
				+ "groupName "		+ groupName
				+ ",totalPage "		+ totalPage
				+ ",currentPage "	+ currentPage
				+ ",totalNum "		+ totalNum
				+ ",currentNum "	+ currentNum
		);
		
		callback.sendGroupPaged(
				this.creatorId, 
				groupId, 
				groupName, 
				groupNotice, 
				this.createTime, 
				totalNum,
				userList, 
				totalPage, 
				currentPage
		);
	}

	@Override
	public void parseMessage(byte[] response) {
		super.parseMessage(response);

		byte[] bytesCreaterId = new byte[4];
		// Layout: creatorId at 0-3, groupId at 4-23, groupName at 24-73, notice at 74-123 and
		// createTime at 124-127. Four shorts follow at 128, 130, 132 and 134, and user entries
		// start at 136.
		int offset = 0;
		System.arraycopy(body, offset, bytesCreaterId, 0, bytesCreaterId.length);
		creatorId = readInt(bytesCreaterId);
		offset += bytesCreaterId.length;
		Log.i("In0135", "creatId=" + creatorId);

		byte[] bytesGroupId = new byte[20];
		System.arraycopy(body, offset, bytesGroupId, 0, bytesGroupId.length);
		groupId = new String(bytesGroupId).trim();
		offset += bytesGroupId.length;
		Log.i("In0135", "groupId=" + groupId);

		byte[] bytesGroupName = new byte[50];
		System.arraycopy(body, offset, bytesGroupName, 0, bytesGroupName.length);
		groupName = new String(bytesGroupName).trim();
		offset += bytesGroupName.length;
		Log.i("In0135", "groupName=" + groupName);

		byte[] bytesGroupNotice = new byte[50];
		System.arraycopy(body, offset, bytesGroupNotice, 0, bytesGroupNotice.length);
		groupNotice = new String(bytesGroupNotice).trim();
		offset += bytesGroupNotice.length;
		Log.i("In0135", "groupNotice=" + groupNotice);

		byte[] bytesCreateTime = new byte[4];
		System.arraycopy(body, offset, bytesCreateTime, 0, bytesCreateTime.length);
		createTime = readInt(bytesCreateTime);
		offset += bytesCreateTime.length;
		Log.i("In0135", "creatTime=" + createTime);

		byte[] shortValue = new byte[2];
		System.arraycopy(body, offset, shortValue, 0, shortValue.length);
		totalPage = readShort(shortValue);
		offset += shortValue.length;
		
		System.arraycopy(body, offset, shortValue, 0, shortValue.length);
		currentPage = readShort(shortValue);
		offset += shortValue.length;

		System.arraycopy(body, offset, shortValue, 0, shortValue.length);
		totalNum = readShort(shortValue);
		offset += shortValue.length;
		
		System.arraycopy(body, offset, shortValue, 0, shortValue.length);
		currentNum = readShort(shortValue);
		offset += shortValue.length;
		
		userList = 
				new ArrayList<HashMap<String, Integer>>();

		// Each entry is a 4-byte id plus a 1-byte type. The bound stops at the end of body, so a
		// 146-byte body with currentNum 3 yields two users, at 136 and 141.
		for (int i = 0; i < currentNum && offset + 5 <= body.length; i++) {
			Log.i("In0188", "用户数量=" + i);
			HashMap<String, Integer> user = 
					new HashMap<String, Integer>();

			byte[] bytesuUserId = new byte[4];
			System.arraycopy(body, offset, bytesuUserId, 0, bytesuUserId.length);
			int userId = readInt(bytesuUserId);
			offset += bytesuUserId.length;
			Log.i("In0135", "userid=" + userId);

			byte userType = body[offset++];
			Log.i("In0135", "usertype=" + userType);

			user.put("userid", userId);
			// The cast sign-extends, so type bytes above 127 are stored as negative numbers.
			user.put("usertype", (int) userType);
			userList.add(user);
		}
	}
}
