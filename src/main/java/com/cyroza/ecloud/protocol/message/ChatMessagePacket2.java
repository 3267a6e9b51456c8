/*
 * Decodes a chat record made of a fixed 332-byte header and a tail whose layout depends on the
 * one-byte messageType, then passes every field to the callback's sendRecord. Types 0, 7, 1 and 2
 * each fill text or file fields. For any other type those fields keep their defaults, null or 0,
 * and are passed on that way.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.ByteUtils;
import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

public class ChatMessagePacket2 extends IncomingMessage {

	private int type;
	private int flag;
	private int sender;
	private int chatId;
	private long messageId;
	private long timestamp;
	private String title;
	private int messageType;
	private String text;
	private int groupId;
	private String fileName;
	private String fileUrl;

	@Override
	public void handle(Session session) {
		session.getCallback().sendRecord(type, sender, chatId, title, text,
				messageId, messageType, flag, timestamp, groupId, fileName,
				fileUrl);
	}

	@Override
	public void parseMessage(byte[] bytes) {
		super.parseMessage(bytes);

		// Header offsets: type 0, sender 4, messageId 8, chatId 16, messageType 20, flag 21,
		// timestamp 22, title 30–329, length 330–331. The tail starts at 332.
		int offset = 0;

		byte[] typeByte = new byte[4];
		System.arraycopy(body, offset, typeByte, 0, 4);
		type = readInt(typeByte);
		offset += 4;
		
		byte[] senderByte = new byte[4];
		System.arraycopy(body, offset, senderByte, 0, 4);
		sender = readInt(senderByte);
		offset += 4;

		byte[] messageIdByte = new byte[8];
		System.arraycopy(body, offset, messageIdByte, 0, messageIdByte.length);
		messageId = ByteUtils.bytesToLong(messageIdByte);
		offset += messageIdByte.length;

		byte[] chatByte = new byte[4];
		System.arraycopy(body, offset, chatByte, 0, 4);
		chatId = readInt(chatByte);
		offset += 4;

		byte[] messageTypeByte = new byte[1];
		System.arraycopy(body, offset, messageTypeByte, 0,
				messageTypeByte.length);
		messageType = messageTypeByte[0];
		offset++;

		byte[] flagByte = new byte[1];
		System.arraycopy(body, offset, flagByte, 0, flagByte.length);
		flag = flagByte[0];
		offset++;

		byte[] timestampByte = new byte[8];
		System.arraycopy(body, offset, timestampByte, 0, timestampByte.length);
		timestamp = ByteUtils.bytesToLong(timestampByte);
		offset += timestampByte.length;

		byte[] titleByte = new byte[300];
		System.arraycopy(body, offset, titleByte, 0, titleByte.length);
		// String.trim removes every char at or below a space, including NUL, so the zero padding
		// after the title vanishes.
		title = new String(titleByte).trim();
		offset += titleByte.length;
		
		byte[] lengthByte = new byte[2];
		System.arraycopy(body, offset, lengthByte, 0, lengthByte.length);
		int length = readShort(lengthByte);
		offset += lengthByte.length;

		// For plain text, 10 bytes after the length field are skipped, and length includes them.
		// For example, length 25 with a 400-byte body reads 15 bytes from 342. A length under 10
		// or a short body gives an empty string instead of an exception.
		if (messageType == 0) {
			int start = Math.min(offset + 10, body.length);
			byte[] bodyByte = new byte[Math.max(0, Math.min(length - 10, body.length - start))];
			System.arraycopy(body, start, bodyByte, 0, bodyByte.length);
			text = new String(bodyByte).trim();
		} else if(messageType == 7) {
			// The type 7 tail is fixed: group id 332–335 (read into the reused typeByte), file
			// name 336–436, file URL 437–443 and text 444–493.
			System.arraycopy(body, offset, typeByte, 0, 4);
			groupId = readInt(typeByte);
			offset += 4;

			byte[] fileNameByte = new byte[101];
			System.arraycopy(body, offset, fileNameByte, 0, fileNameByte.length);
			fileName = new String(fileNameByte).trim();
			offset += fileNameByte.length;

			byte[] fileUrlByte = new byte[7];
			System.arraycopy(body, offset, fileUrlByte, 0, fileUrlByte.length);
			fileUrl = new String(fileUrlByte).trim();
			offset += fileUrlByte.length;

			byte[] bodyByte = new byte[50];
			System.arraycopy(body, offset, bodyByte, 0, bodyByte.length);
			text = new String(bodyByte).trim();
		}else if(messageType == 1 || messageType == 2){
			System.arraycopy(body, offset, typeByte, 0, 4);
			groupId = readInt(typeByte);
			offset += 4;
			
			// zero-terminated string
			int n = 0;
			// The copy includes the terminating zero (n + 1), so offset lands past it, and it is
			// capped at the bytes left. For example, the tail "ab\0\0\0cd\0" gives fileName "ab",
			// then the padding loop skips two zeros and fileUrl becomes "cd".
			while(offset + n < body.length && body[offset + n] != 0) {
				n++;
			}
			byte[] enhance = new byte[Math.min(n + 1, body.length - offset)];
			System.arraycopy(body,offset, enhance, 0, enhance.length);
			fileName = new String(enhance).trim();
			offset += enhance.length;
			
			
			// skip zero padding
			n = 0;
			if(offset < body.length && body[offset] == 0) {
				n = 0;
				while(offset + n < body.length && body[offset + n] == 0) {
					n++;
				}
			}
			// Capping offset at body.length keeps the URL scan and copy in range even when the
			// tail ends early.
			offset = Math.min(offset + n, body.length);
			
			n = 0;
			while(offset + n < body.length && body[offset + n] != 0) {
				n++;
			}
			byte[] fileUrlByte = new byte[Math.min(n + 1, body.length - offset)];
			System.arraycopy(body, offset, fileUrlByte, 0, fileUrlByte.length);
			fileUrl = new String(fileUrlByte).trim();
			
		}
	}
}
