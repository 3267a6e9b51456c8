/*
 * Decodes a group record with a version number and a member-id list and hands all six values to
 * sendSix. Only type 0 fills the group fields; for any other type they stay 0 or null and are
 * passed on that way.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

public final class MultiGroupPacket extends IncomingMessage {

	private int type;
	private int groupId;
	private String name;
	private String remark;
	private int version;
	private int[] memberIds;

	@Override
	public void handle(Session session) {
		session.getCallback().sendSix(type, groupId, name, remark, version, memberIds);
	}

	@Override
	public void parseMessage(byte[] bytes) {
		super.parseMessage(bytes);
		
		int offset = 0;
		
		byte[] typeByte = new byte[4];
		System.arraycopy(body, offset, typeByte, 0, 4);
		type = readInt(typeByte);
		offset += typeByte.length;
		
		if (type == 0) {
			// Offsets for type 0: group id 4–7, name 8–27, remark 28–78, 51 unread bytes 79–129,
			// version 130–133, count 134–135, member ids from 136.
			byte[] groupIdByte = new byte[4];
			System.arraycopy(body, offset, groupIdByte, 0, 4);
			groupId = readInt(groupIdByte);
			offset += groupIdByte.length;
			
			byte[] nameByte = new byte[20];
	        System.arraycopy(body, offset, nameByte, 0, nameByte.length);
			name = new String(nameByte).trim();
			offset += nameByte.length;
			
			byte[] remarkByte = new byte[51];
			System.arraycopy(body, offset, remarkByte, 0, remarkByte.length);
			remark = new String(remarkByte).trim();
			offset += remarkByte.length;
			// skip another 51 bytes
			offset += 51;
			
			byte[] versionByte = new byte[4];
			System.arraycopy(body, offset, versionByte, 0, versionByte.length);
			version = readInt(versionByte);
			offset += versionByte.length;

			// the count is read from the reused 4-byte buffer
			System.arraycopy(body, offset, versionByte, 0, 2);
			int count = readShort(versionByte);
			offset += 2;
			
			// The count is bounded below by 0 and above by the whole 4-byte ids after the header.
			// For example, a 148-byte body leaves 12 bytes and allows at most 3 ids.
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
