/*
 * Decodes a timestamped update that carries two member lists. The layout is an 8-byte timestamp, a
 * 4-byte flag and 2-byte counts of special and white entries, then 7-byte special entries and
 * 14-byte white entries starting at offset 16. parseMessage fills the two lists with
 * SpecialMemberModel and WhiteMemberModel objects. handle forwards them with the flag, count and
 * timestamp only when the session has a callback.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.ByteUtils;
import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.model.SpecialMemberModel;
import com.cyroza.ecloud.model.WhiteMemberModel;

import java.util.ArrayList;
import java.util.List;

public final class TimeStampPacket extends IncomingMessage {
	private long timeStamp;
	private int count;
	
	public static final String specialTimeStampKey = "special_time_stamp";
	public static final String whiteTimeStampKey = "white_time_stamp";
	
	private int flag;
	private List<SpecialMemberModel> specialList = new ArrayList<SpecialMemberModel>();
	private List<WhiteMemberModel> whiteList = new ArrayList<WhiteMemberModel>();
	

	
	@Override
	public void handle(Session session) {
		MessengerFacade callback = session.getCallback();
		// When the callback is null, the parsed lists are not sent.
		if(callback != null){
			callback.sendListsTime(flag, count, specialList, whiteList,timeStamp);
		}
	}

	@Override
	public void parseMessage(byte[] message) {
		super.parseMessage(message);
		//消息体长度,有可能会发生变化，即使这里长度为给定长度,但后面的黑白名单是不确定的
		byte[] tsp = new byte[8];
		System.arraycopy(body, 0, tsp, 0, tsp.length);
		this.timeStamp = ByteUtils.bytesToLong(tsp);
		byte[] intarr = new byte[4];
		System.arraycopy(body, 8, intarr, 0, intarr.length);
		flag = readInt(intarr);
		byte[] speNumBytes = new byte[2];
		System.arraycopy(body, 12, speNumBytes, 0, speNumBytes.length);
		int speNum = readShort(speNumBytes);
		byte[] whiteNumBytes = new byte[2];
		System.arraycopy(body, 14, whiteNumBytes, 0, whiteNumBytes.length);
		int whiteNum = readShort(whiteNumBytes);
		// Both counts are cut to the whole entries that fit. A 50-byte body allows at most (50 -
		// 16) / 7 = 4 special entries, and with 2 of them the white count is held to (50 - 16 -
		// 14) / 14 = 1.
		speNum = Math.max(0, Math.min(speNum, (body.length - 16) / 7));
		whiteNum = Math.max(0, Math.min(whiteNum, (body.length - 16 - speNum * 7) / 14));
		// The special entries are copied out as one block so the loop can index them from 0.
		byte[] whiteNumArr = new byte[speNum*7];
		System.arraycopy(body, 16, whiteNumArr, 0, whiteNumArr.length);
		int index = 0;
		// Each special entry is a 4-byte id followed by one byte each for operation type, id type
		// and hide type.
		for (int i = 0; i < speNum; i++) {
			byte[] tmpInt = new byte[4];
			System.arraycopy(whiteNumArr, index, tmpInt, 0, tmpInt.length);
			int speId = readInt(tmpInt);
			index += tmpInt.length;
			byte[] tmpByte = new byte[1];
			System.arraycopy(whiteNumArr, index, tmpByte, 0, tmpByte.length);
			byte operType = tmpByte[0];
			index += tmpByte.length;
			
			byte[] idTypeBytes = new byte[1];
			System.arraycopy(whiteNumArr, index, idTypeBytes, 0, idTypeBytes.length);
			byte idType = idTypeBytes[0];
			index += idTypeBytes.length;
			
			byte[] tmpByte2 = new byte[1];
			System.arraycopy(whiteNumArr, index, tmpByte2, 0, tmpByte2.length);
			byte hideType = tmpByte2[0];
			index += tmpByte2.length;
			SpecialMemberModel smm = new SpecialMemberModel();
			smm.setHideType(hideType);
			smm.setIdType(idType);
			smm.setSpecialId(speId);
			smm.setOperType(operType);
			specialList.add(smm);
		}
		
		//genreate byte array of white member list
		index = index+16;
		
		byte[] userNumArr = new byte[whiteNum*14];
		System.arraycopy(body, index, userNumArr, 0, userNumArr.length);
		index += whiteNum*14;
		
		int whitePos = 0;
		// Each white entry is a 4-byte special id, a 4-byte white id and a 4-byte time, then one
		// byte each for operation type and id type.
		for (int i = 0; i < whiteNum; i++) {
			byte[] tmpInt = new byte[4];
			System.arraycopy(userNumArr, whitePos, tmpInt, 0, tmpInt.length);
			int speId = readInt(tmpInt);
			whitePos += tmpInt.length;
			
			byte[] whiteIdBytes = new byte[4];
			System.arraycopy(userNumArr, whitePos, whiteIdBytes, 0, whiteIdBytes.length);
			int whiteId = readInt(whiteIdBytes);
			whitePos += whiteIdBytes.length;
			byte[] whiteTimeBytes = new byte[4];
			System.arraycopy(userNumArr, whitePos, whiteTimeBytes, 0, whiteTimeBytes.length);
			int whiteTimeStamp = readInt(whiteTimeBytes);
			whitePos += whiteTimeBytes.length;
			
			
			byte[] tmpByte = new byte[1];
			System.arraycopy(userNumArr, whitePos, tmpByte, 0, tmpByte.length);
			byte operType = tmpByte[0];
			whitePos += tmpByte.length;
			
			byte[] idTypeBytes = new byte[1];
			System.arraycopy(userNumArr, whitePos, idTypeBytes, 0, idTypeBytes.length);
			byte idType = idTypeBytes[0];
			whitePos += idTypeBytes.length;
			WhiteMemberModel wmm = new WhiteMemberModel();
			wmm.setIdType(idType);
			wmm.setSpecialId(speId);
			wmm.setWhiteId(whiteId);
			wmm.setOperType(operType);
			whiteList.add(wmm);
			
			// Setting the time after add still reaches the listed model, because the list holds
			// the same object.
			wmm.setWhiteTimeStamp(whiteTimeStamp);
		}
	}

}
