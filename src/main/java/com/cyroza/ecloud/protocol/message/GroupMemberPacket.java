/*
 * Uses the same layout as GroupFlagPacket, but reads the flag, id and member list only when type
 * is 0, and passes the result to sendFiveArr. For other types flag and id stay 0 and memberIds
 * stays null, and sendFiveArr receives them that way.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

public final class GroupMemberPacket extends IncomingMessage {

	private int type;
	private String name;
	private int flag;
	private int id;
	private int[] memberIds;

	@Override
	public void handle(Session session) {
		session.getCallback().sendFiveArr(type, name, flag, id, memberIds);
	}

	@Override
	public void parseMessage(byte[] bytes) {
		super.parseMessage(bytes);
		
		int offset = 0;
		
		byte[] typeByte = new byte[4];
		System.arraycopy(body, offset, typeByte, 0, typeByte.length);
		type = readInt(typeByte);
		offset += typeByte.length;
		
		byte[] nameByte = new byte[20];
        System.arraycopy(body, offset, nameByte, 0, nameByte.length);
		name = new String(nameByte).trim();
		offset += nameByte.length;
		
		// Offsets inside this branch: flag 24, id 25–28, count 29–30, member ids from 31.
		if (type == 0 ) {
			byte[] flagByte = new byte[1];
			System.arraycopy(body, offset, flagByte, 0, flagByte.length);
			flag = flagByte[0];
			offset += flagByte.length;
			
			byte[] idByte = new byte[4];
			System.arraycopy(body, offset, idByte, 0, idByte.length);
			id = readInt(idByte);
			offset += idByte.length;
			
			byte[] countByte = new byte[2];
			System.arraycopy(body, offset, countByte, 0, countByte.length);
			int count = readShort(countByte);
			offset += countByte.length;
			
			// The count is limited to the complete 4-byte ids remaining. For example, count 10
			// with 20 bytes left reads 5 ids, and a negative count becomes 0.
			count = Math.max(0, Math.min(count, (body.length - offset) / 4));
			memberIds = new int[count];
			byte[] memberByte = new byte[4];
			for(int i = 0; i < count; i++) {
				System.arraycopy(body, offset, memberByte, 0, memberByte.length);
				memberIds[i] = readInt(memberByte);
				offset += memberByte.length;
			}
		}
	}
}
