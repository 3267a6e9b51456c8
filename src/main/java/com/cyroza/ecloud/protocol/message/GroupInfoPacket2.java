/*
 * Decodes a group record whose type and 20-byte name are always read. Only types 0 and 10 carry
 * the remark, id and member list. The values go to sendFull; for other types remark and memberIds
 * stay null and id stays 0.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

public final class GroupInfoPacket2 extends IncomingMessage {

	private int type;
	private String name;
	private String remark;
	private int id;
	private int[] memberIds;

	@Override
	public void handle(Session session) {
		session.getCallback().sendFull(type, name, remark, id, memberIds);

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

		// Offsets for these types: remark 24–74, id 75–78, count 79–80, member ids from 81.
		if (type == 0 || type == 10) {
			byte[] remarkByte = new byte[51];
			System.arraycopy(body, offset, remarkByte, 0, remarkByte.length);
			remark = new String(remarkByte).trim();
			offset += remarkByte.length;

			byte[] idByte = new byte[4];
			System.arraycopy(body, offset, idByte, 0, idByte.length);
			id = readInt(idByte);
			offset += idByte.length;

			byte[] countByte = new byte[2];
			System.arraycopy(body, offset, countByte, 0, countByte.length);
			int count = readShort(countByte);
			offset += countByte.length;

			// The count is capped by the whole 4-byte ids left in the body, and negative values
			// become 0, so the array size is never negative. For example, count 10 with 8 bytes
			// left reads 2 ids.
			count = Math.max(0, Math.min(count, (body.length - offset) / 4));
			memberIds = new int[count];
			byte[] memberByte = new byte[4];
			for (int i = 0; i < count; i++) {
				System.arraycopy(body, offset, memberByte, 0, memberByte.length);
				memberIds[i] = readInt(memberByte);
				offset += memberByte.length;
			}
		}
	}
}
