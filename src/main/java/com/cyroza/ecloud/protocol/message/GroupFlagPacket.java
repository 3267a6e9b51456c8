/*
 * Decodes a group record with a member-id list and passes type, name, flag, id and members to
 * sendFiveArrAlt. Every field is read regardless of type, so the body must hold the full 31-byte
 * header.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

public final class GroupFlagPacket extends IncomingMessage {

	private int type;
	private String name;
	private int flag;
	private int id;
	private int[] memberIds;

	@Override
	public void handle(Session session) {
		session.getCallback().sendFiveArrAlt(type, name, flag, id, memberIds);
	}

	@Override
	public void parseMessage(byte[] bytes) {
		super.parseMessage(bytes);

		int offset = 0;

		// Header offsets: type 0, name 4–23, flag 24, group id 25–28, member count 29–30. Member
		// ids start at 31.
		byte[] typeByte = new byte[4];
		System.arraycopy(body, offset, typeByte, 0, 4);
		type = readInt(typeByte);
		offset += typeByte.length;

		byte[] nameByte = new byte[20];
		System.arraycopy(body, offset, nameByte, 0, nameByte.length);
		name = new String(nameByte).trim();
		offset += nameByte.length;

		byte[] flagByte = new byte[1];
		System.arraycopy(body, offset, flagByte, 0, flagByte.length);
		flag = flagByte[0];
		offset += flagByte.length;

		byte[] idByte = new byte[4];
		System.arraycopy(body, offset, idByte, 0, idByte.length);
		id = readInt(idByte);
		offset += idByte.length;

		// the count is read from the reused 4-byte buffer
		System.arraycopy(body, offset, idByte, 0, 2);
		int count = readShort(idByte);
		offset += 2;

		// The declared count is capped by the 4-byte ids actually present. For example, a 43-byte
		// body leaves 12 bytes, so at most 3 ids are read, and a negative count gives an empty
		// array.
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
