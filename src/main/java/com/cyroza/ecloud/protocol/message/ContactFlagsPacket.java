/*
 * Builds a map from contact id to a RangeModel holding two flag bytes, along with a group id, and
 * hands both to the callback's sendMap. Only a body whose leading type is 0 fills them. Any other
 * type leaves the map empty and groupId at 0.
 */
package com.cyroza.ecloud.protocol.message;

import java.util.HashMap;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.model.RangeModel;

public final class ContactFlagsPacket extends IncomingMessage {

    /**
     * The map is created once per instance and filled without clearing. A repeated id keeps only
     * its last entry.
     */
    private HashMap<Integer, RangeModel> entries;
    private int groupId;

    public ContactFlagsPacket() {
        entries = new HashMap<Integer, RangeModel>();

    }

    @Override
    public void handle(Session session) {
        session.getCallback().sendMap(entries, groupId);
    }

	@Override
	public void parseMessage(byte[] bytes) {
		super.parseMessage(bytes);
		
		int offset = 0;
		
		byte[] typeByte = new byte[4];
		System.arraycopy(body, offset, typeByte, 0, 4);
		int type = readInt(typeByte);
		offset += 4;
		
		if(type == 0) {
			// both short values are read from the reused 4-byte buffer
			System.arraycopy(body, offset, typeByte, 0, 2);
			groupId = readShort(typeByte);
			offset += 2;
			
			System.arraycopy(body, offset, typeByte, 0, 2);
			int count = readShort(typeByte);
			offset += 2;
			
			// Each entry is 6 bytes: a 4-byte id, an end byte and a start byte. The declared count
			// is capped by the whole entries left, so 18 bytes after the header allow at most 3,
			// and a negative count becomes 0.
			count = Math.max(0, Math.min(count, (body.length - offset) / 6));
			for (int i = 0; i < count; i++) {
				byte[] idByte = new byte[4];
				System.arraycopy(body, offset, idByte, 0, idByte.length);
				int id = readInt(idByte);
				offset += 4;

				byte[] endByte = new byte[1];
				System.arraycopy(body, offset, endByte, 0, endByte.length);
				byte end = endByte[0];
				RangeModel model = new RangeModel();
				model.setEnd(end);
				offset++;

				byte[] mineByte = new byte[1];
				System.arraycopy(body, offset, mineByte, 0, mineByte.length);
				byte mine = mineByte[0];
				model.setStart(mine);
				offset++;

				entries.put(id, model);
			}
		}
	}
}
