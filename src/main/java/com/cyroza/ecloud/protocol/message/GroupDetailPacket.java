/*
 * Decodes a group detail reply with three parts: five header values, a base-info record at offsets
 * 13 to 813, and a list of 4-byte member ids starting at 814. handle passes the header values and
 * the assembled VirtualGroupInfo to the session callback, so parseMessage must run first. The base
 * info reaches the callback only through detail. Each parse also appends the main user id to the
 * app-wide idList.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.model.VirtualGroupBaseInfo;
import com.cyroza.ecloud.model.VirtualGroupInfo;
import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;

public class GroupDetailPacket extends IncomingMessage{
	
	private int opCode;
	private int groupId;
	private int creatorId;
	private int memberCount;
	private int maxMembers;
	private VirtualGroupBaseInfo groupInfo;
	private VirtualGroupInfo detail;

	@Override
	public void handle(Session session) {
		session.getCallback().sendVirtualGroupInfo(opCode, groupId, creatorId, memberCount, maxMembers, detail);
	}

	@Override
	public void parseMessage(byte[] response) {
		Log.i("","request========>>>In0203");
		super.parseMessage(response);
		
		byte[] opCodeBytes = new byte[1];
		System.arraycopy(body, 0, opCodeBytes, 0, 1);
		opCode = body[0];
		
		byte[] groupIdBytes = new byte[4];
		System.arraycopy(body, 1, groupIdBytes, 0, 4);
		groupId = readInt(groupIdBytes);
		
		byte[] creatorIdBytes = new byte[4];
		System.arraycopy(body, 5, creatorIdBytes, 0, 4);
		creatorId = readInt(creatorIdBytes);
		
		byte[] memberCountBytes = new byte[2];
		System.arraycopy(body, 9, memberCountBytes, 0, 2);
		memberCount = readShort(memberCountBytes);
		
		byte[] maxMembersBytes = new byte[2];
		System.arraycopy(body, 11, maxMembersBytes, 0, 2);
		maxMembers = readShort(maxMembersBytes);
		
		// groupInfo is rebuilt on each parse and attached to detail at the end, so both stay null
		// until parseMessage has run.
		groupInfo = new VirtualGroupBaseInfo();
		
		byte[] mainUserIdBytes = new byte[4];
		System.arraycopy(body, 13, mainUserIdBytes, 0, 4);
		groupInfo.setMainUserId(readInt(mainUserIdBytes));
		
		// Each parse appends here, and nothing checks whether the id is already in the list.
		ECloudApp.getInstance().idList.add(readInt(mainUserIdBytes));
		
		byte[] groupIdStringBytes = new byte[20];
		System.arraycopy(body, 17, groupIdStringBytes, 0, 20);
		String groupIdString = new String(groupIdStringBytes);
		groupInfo.setGroupId("0");
		
		byte[] groupTimeBytes = new byte[4];
		System.arraycopy(body, 37, groupTimeBytes, 0, 4);
		int 	groupTime = readInt(groupTimeBytes);
		groupInfo.setGroupTime(groupTime);
		
		byte[] updateTypeBytes = new byte[1];
		System.arraycopy(body, 41, updateTypeBytes, 0, 1);
		byte 	updateType =updateTypeBytes[0];
		groupInfo.setUpdateType(updateType);
		
		byte[] memberNumBytes = new byte[2];
		System.arraycopy(body, 42, memberNumBytes, 0, 2);
		int 	memberNum = readShort(memberNumBytes);
		groupInfo.setMemberNum(memberNum);
		
		byte[] singleSvcNumBytes = new byte[2];
		System.arraycopy(body, 44, singleSvcNumBytes, 0, 2);
		int 	singleSvcNum = readShort(singleSvcNumBytes);
		groupInfo.setSingleSvcNum(singleSvcNum);
		
		
		byte[] timeoutMinuteBytes = new byte[2];
		System.arraycopy(body, 46, timeoutMinuteBytes, 0, 2);
		int	 timeoutMinute = readShort(timeoutMinuteBytes);
		groupInfo.setTimeoutMinute(timeoutMinute);
		
		byte[] displaysUsercodeBytes = new byte[1];
		System.arraycopy(body, 48, displaysUsercodeBytes, 0, 1);
		byte 	displaysUsercode = displaysUsercodeBytes[0];
		groupInfo.setDisplaysUsercode(displaysUsercode);
		
		// The three 255-byte texts are decoded without trim, so padding bytes at their ends stay
		// in the stored strings.
		byte[]  waitingBytes = new byte[255];
		System.arraycopy(body, 49, waitingBytes, 0,255);
		String 	waiting = new String(waitingBytes);
		groupInfo.setWaiting(waiting);
		
		byte[] hangupBytes = new byte[255];
		System.arraycopy(body, 304, hangupBytes, 0,255);
		String hangup = new String(hangupBytes);
		groupInfo.setHangup(hangup);
		
		byte[] oncallBytes = new byte[255];
		System.arraycopy(body, 559, oncallBytes, 0,255);
		String oncall = new String(oncallBytes);
		groupInfo.setOncall(oncall);
		
	/***********************以上为组信息*****************************/
		detail = new VirtualGroupInfo();
		
		ArrayList<Integer> mList = new ArrayList<Integer>();
		byte[] memberIdBytes = new byte[4];
		// 814 = 49 + 3 × 255, the first byte after the oncall text.
		int offset = 814;
		// Counts with memberNum from offset 42, not memberCount from offset 9, and stops at the
		// end of body. With an 822-byte body and memberNum 5, only two ids, at 814 and 818, are
		// read.
		for (int j = 0; j < memberNum && offset + 4 <= body.length; j++) {
			System.arraycopy(body, offset, memberIdBytes, 0, memberIdBytes.length);
			int 	memberId = readInt(memberIdBytes);
			mList.add(memberId);

			offset += 4;
		}
		
		detail.setMemberList(mList);
		detail.setBaseInfo(groupInfo);
	}

}
