/*
 * Decodes a group sync record with a fixed 81-byte header and a member-id list, then routes it to
 * one of two callback methods depending on the group name. The whole layout is read for every type
 * value: type 0, name 4–23, remark 24–74, id 75–78, count 79–80.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.b.session.MessengerFacade;

public final class GroupSyncPacket extends IncomingMessage {

    private int type;
    private String name;
    private String remark;
    private int id;
    private int[] memberIds;

    @Override
    public void handle(Session session) {
        MessengerFacade messenger = session.getCallback();
        // Names starting with a lowercase "g" go to sendFullC and all others go to sendFullAlt;
        // the test is case-sensitive. name is null until parseMessage has run, so handle must
        // follow it.
        if (name.startsWith("g"))
            messenger.sendFullC(type, name, remark, id, memberIds);
        else
        	messenger.sendFullAlt(type, name, remark, id, memberIds);
    }

    @Override
	public void parseMessage(byte[] bytes) {
		super.parseMessage(bytes);
		
		int offset = 0;
		
		byte[] typeByte = new byte[4];
		System.arraycopy(body, offset, typeByte, 0, 4);
		type = readInt(typeByte);
		offset += typeByte.length;
		
		byte [] nameByte =new byte[20];
        System.arraycopy(body, offset, nameByte, 0, nameByte.length);
		name = new String(nameByte).trim();
		offset += nameByte.length;
		
		byte[] remarkByte = new byte[51];
		System.arraycopy(body, offset, remarkByte, 0, remarkByte.length);
		remark = new String(remarkByte).trim();
		offset += remarkByte.length;
		
		byte[] idByte = new byte[4];
		System.arraycopy(body, offset, idByte, 0, 4);
		id = readInt(idByte);
		offset += 4;
		
		// the count is read from the reused 4-byte buffer
		System.arraycopy(body, offset, idByte, 0, 2);
		int count = readShort(idByte);
		offset += 2;
		
		// Negative counts become 0. Larger counts shrink to the whole 4-byte ids left after offset
		// 81, so a 93-byte body reads at most 3.
		count = Math.max(0, Math.min(count, (body.length - offset) / 4));
		memberIds = new int[count];
		byte[] memberByte = new byte[4];
		for (int i = 0; i < count; i++) {
			System.arraycopy(body, offset, memberByte, 0, 4);
			memberIds[i] = readInt(memberByte);
			offset += 4;
		}
	}
}
