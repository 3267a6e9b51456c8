/*
 * Reads a type and a 20-byte name, skips one byte, and for type 0 also reads a 51-byte remark and
 * an id, then passes all four to sendQuad. Other types leave remark null and id 0.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

public final class ResultPacket extends IncomingMessage {

	private int type;
	private String name;
	private String remark;
	private int id;

	@Override
	public void handle(Session session) {
		session.getCallback().sendQuad(type, name, remark, id);
	}

	@Override
	public void parseMessage(byte[] bytes) {
		super.parseMessage(bytes);
		
		int offset = 0;
		
		byte[] typeByte = new byte[4];
		System.arraycopy(body, offset, typeByte, 0, 4);
		type = readInt(typeByte);
		offset += typeByte.length;
		
		byte[] nameByte = new byte[20];
        System.arraycopy(body, offset, nameByte, 0, nameByte.length);
		name = new String(nameByte).trim();
		offset += nameByte.length;
		// skip one byte
		offset++;
		
		// After the skipped byte, offset is 25, so remark spans 25–75 and the id spans 76–79.
		if (type == 0) {
			byte[] remarkByte = new byte[51];
			System.arraycopy(body, offset, remarkByte, 0, remarkByte.length);
			remark = new String(remarkByte).trim();
			offset += remarkByte.length;
			
			byte[] idByte =new byte[4];
	        System.arraycopy(body, offset, idByte, 0, idByte.length);
	        id = readInt(idByte);
		}
	}
}
