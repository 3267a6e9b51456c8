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
		
		byte[] byte1 = new byte[1];
		System.arraycopy(body, 0, byte1, 0, 1);
		opCode = body[0];
		
		byte[] byte2 = new byte[4];
		System.arraycopy(body, 1, byte2, 0, 4);
		groupId = readInt(byte2);
		
		byte[] byte3 = new byte[4];
		System.arraycopy(body, 5, byte3, 0, 4);
		creatorId = readInt(byte3);
		
		byte[] byte4 = new byte[2];
		System.arraycopy(body, 9, byte4, 0, 2);
		memberCount = readShort(byte4);
		
		byte[] byte5 = new byte[2];
		System.arraycopy(body, 11, byte5, 0, 2);
		maxMembers = readShort(byte5);
		
		groupInfo = new VirtualGroupBaseInfo();
		
		byte[] byte6 = new byte[4];
		System.arraycopy(body, 13, byte6, 0, 4);
		groupInfo.setMainUserId(readInt(byte6));
		
		ECloudApp.getInstance().idList.add(readInt(byte6));
		
		byte[] byte7 = new byte[20];
		System.arraycopy(body, 17, byte7, 0, 20);
		String groupId1 = new String(byte7);
		groupInfo.setGroupId("0");
		
		byte[] byte9 = new byte[4];
		System.arraycopy(body, 37, byte9, 0, 4);
		int 	groupTime = readInt(byte9);
		groupInfo.setGroupTime(groupTime);
		
		byte[] byte10 = new byte[1];
		System.arraycopy(body, 41, byte10, 0, 1);
		byte 	updateType =byte10[0];
		groupInfo.setUpdateType(updateType);
		
		byte[] byte11 = new byte[2];
		System.arraycopy(body, 42, byte11, 0, 2);
		int 	memberNum = readShort(byte11);
		groupInfo.setMemberNum(memberNum);
		
		byte[] byte12 = new byte[2];
		System.arraycopy(body, 44, byte12, 0, 2);
		int 	singleSvcNum = readShort(byte12);
		groupInfo.setSingleSvcNum(singleSvcNum);
		
		
		byte[] byte13 = new byte[2];
		System.arraycopy(body, 46, byte13, 0, 2);
		int	 timeoutMinute = readShort(byte13);
		groupInfo.setTimeoutMinute(timeoutMinute);
		
		byte[] byte15 = new byte[1];
		System.arraycopy(body, 48, byte15, 0, 1);
		byte 	displaysUsercode = byte15[0];
		groupInfo.setDisplaysUsercode(displaysUsercode);
		
		byte[]  byte16 = new byte[255];
		System.arraycopy(body, 49, byte16, 0,255);
		String 	waiting = new String(byte16);
		groupInfo.setWaiting(waiting);
		
		byte[] byte17 = new byte[255];
		System.arraycopy(body, 304, byte17, 0,255);
		String hangup = new String(byte17);
		groupInfo.setHangup(hangup);
		
		byte[] byte18 = new byte[255];
		System.arraycopy(body, 559, byte18, 0,255);
		String oncall = new String(byte18);
		groupInfo.setOncall(oncall);
		
	/***********************以上为组信息*****************************/
		detail = new VirtualGroupInfo();
		
		ArrayList<Integer> mList = new ArrayList<Integer>();
		byte[] byteList = new byte[4];
		int offset = 814;
		for (int j = 0; j < memberNum && offset + 4 <= body.length; j++) {
			System.arraycopy(body, offset, byteList, 0, byteList.length);
			int 	memberId = readInt(byteList);
			mList.add(memberId);

			offset += 4;
		}
		
		detail.setMemberList(mList);
		detail.setBaseInfo(groupInfo);
	}

}
