/*
 * Decodes one incoming chat packet body either into a single ChatMessage or into a list of 8-byte
 * message ids, then hands the result to the session callback. parseMessage must run before handle.
 * It calls the base parser, which supplies body, and then reads values at fixed offsets. The byte
 * at offset 9 picks the layout: value 3 means an id list, and any other value means one message,
 * whose short at offset 64 further decides how the tail is split.
 */
package com.cyroza.ecloud.protocol.message;

import android.util.Log;

import com.cyroza.ecloud.im.message.ChatMessage;
import com.cyroza.ecloud.b.protocol.ByteUtils;
import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

import java.util.HashMap;

public class ChatMessagePacket extends IncomingMessage {

	/**
	 * Starts as the int at offset 4. The per-message branch then reuses it as scratch for every
	 * later int or short, so after parsing it holds whatever was read last.
	 */
	private int senderId;
	private int channelType;
	/**
	 * Byte 9 of the body, sign-extended. It selects the layout, and outside the id-list case it is
	 * later overwritten with byte 31.
	 */
	private int messageType;
	private int length2;
	private int sequence;
	private int packetId;
	private HashMap<String, String> extras = new HashMap<String, String>();
	private String content = "";
	private ChatMessage chatMessage = new ChatMessage();
	private long messageId;
	private int msgCount;
	private long[] messageIds;
	private String text = "";

	@Override
	public void handle(Session session) {
		// For per-message packets msgCount stays 0 and messageIds stays null. For the id-list
		// layout, only the priority of 3 is set on chatMessage.
		session.getCallback().sendLongArray(chatMessage, msgCount, messageIds);

	}

	@Override
	public void parseMessage(byte[] response) {

		super.parseMessage(response);

		byte[] bytes = new byte[4];
		System.arraycopy(body, 0, bytes, 0, 4);
		packetId = readInt(bytes);

		System.arraycopy(body, 4, bytes, 0, 4);
		senderId = readInt(bytes);

		channelType = body[8];
		messageType = body[9];

		System.arraycopy(body, 10, bytes, 0, 2);
		length2 = readShort(bytes);
		System.arraycopy(body, 12, bytes, 0, 2);
		sequence = readShort(bytes);

		if (messageType != (byte) 0x03) {
			System.arraycopy(body, 14, bytes, 0, 4);
			senderId = readInt(bytes);
			chatMessage.setLocalId(senderId);

			System.arraycopy(body, 18, bytes, 0, 4);
			senderId = readInt(bytes);
			chatMessage.setChatType(senderId);

			System.arraycopy(body, 22, bytes, 0, 4);
			senderId = readInt(bytes);
			chatMessage.setChannel(senderId);
			chatMessage.setPriority(messageType);

			System.arraycopy(body, 27, bytes, 0, 4);
			senderId = readInt(bytes);
			chatMessage.setFlag(senderId);

			messageType = body[31];

			chatMessage.setPosition(messageType);

			System.arraycopy(body, 32, bytes, 0, 4);
			senderId = readInt(bytes);
			chatMessage.setSenderName(senderId + "");

			byte[] longValue = new byte[8];
			System.arraycopy(body, 52, longValue, 0, longValue.length);
			messageId = ByteUtils.bytesToLong(longValue);
			Log.i("IncomingMessage",
					String.format("收到收藏msg_id=%s", messageId));

			chatMessage.setTimestamp(messageId);

			byte[] byteFileSize = new byte[4];
			System.arraycopy(body, 60, byteFileSize, 0, byteFileSize.length);
			senderId = readInt(byteFileSize);
			chatMessage.setFilePath(senderId + "");

			System.arraycopy(body, 64, byteFileSize, 0, 2);
			senderId = readShort(byteFileSize);
			chatMessage.setProgress(senderId);

			System.arraycopy(body, 66, byteFileSize, 0, 2);
			senderId = readShort(byteFileSize);
			chatMessage.setFileSize(senderId);

			// The short at 64 chooses the tail. With 0, text runs from 78 to the end. With 7, an
			// int at 78 is followed by 301- and 41-byte fields and then a trailing string from
			// 424. With 1 to 4, an int at 68 is followed by two zero-terminated strings. Any other
			// value leaves the tail unread.
			if (chatMessage.getProgress() == 0) {
				byte[] messageByte = new byte[body.length - 78];
				System.arraycopy(body, 78, messageByte, 0, messageByte.length);
				String string = (new String(messageByte)).trim();
				chatMessage.setLocalPath(string);
			} else if (chatMessage.getProgress() == 7) {

				byte[] byteFileUrl = new byte[4];

				System.arraycopy(body, 78, byteFileUrl, 0, byteFileUrl.length);
				int url = readInt(byteFileUrl);

				int offset = 82;
				byte[] by = new byte[301];
				System.arraycopy(body, offset, by, 0, by.length);
				String txt = (new String(by)).trim();

				offset += by.length;
				byte[] byteNick = new byte[41];
				System.arraycopy(body, offset, byteNick, 0, byteNick.length);
				String nick = (new String(byteNick)).trim();

				chatMessage.setFileName(url + "");
				chatMessage.setText(txt);
				chatMessage.setFileUrl(nick);

				offset += byteNick.length;
				byte[] messageByte = new byte[body.length - offset];
				System.arraycopy(body, offset, messageByte, 0, messageByte.length);
				String string = (new String(messageByte)).trim();
				chatMessage.setLocalPath(string);
			} else if (chatMessage.getProgress() == 1 || chatMessage.getProgress() == 2
					|| chatMessage.getProgress() == 4 || chatMessage.getProgress() == 3) {

				byte[] byteFileUrl = new byte[4];
				System.arraycopy(body, 68, byteFileUrl, 0, byteFileUrl.length);
				int url = readInt(byteFileUrl);

				// 第一个以0结尾的字符串
				int index = 0;
				while (true) {
					if (body[72 + index] == 0) {
						break;
					}
					index++;
				}
				// The copy includes the terminator, which trim removes along with any other char
				// at or below space. Example: bytes a, b, 0, 0, 0, c, 0 from offset 72 give index
				// 2 and a 3-byte copy. The two padding zeros are then skipped from 75 to 77, and
				// the second copy is 2 bytes holding c and its terminator.
				byte[] by = new byte[index + 1];
				System.arraycopy(body, 72, by, 0, by.length);
				String txt = (new String(by)).trim();

				int offset = by.length + 72;
				// 跳过其后填充的0
				index = 0;
				if (offset < body.length && body[offset] == 0) {
					while (true) {
						if (offset + index >= body.length || body[offset + index] != 0) {
							break;
						}
						index++;
					}
				}
				offset += index;

				// 第二个以0结尾的字符串
				int indexTemp = 0;
				while (true) {
					if (offset + indexTemp >= body.length || body[offset + indexTemp] == 0) {
						break;
					}
					indexTemp++;
				}
				indexTemp++;

				// Clamped so that a string with no terminator before the end of body copies only
				// the bytes that remain.
				byte[] byteNick = new byte[Math.min(indexTemp, body.length - offset)];
				System.arraycopy(body, offset, byteNick, 0, byteNick.length);
				String nick = (new String(byteNick)).trim();

				chatMessage.setFileName(url + "");
				chatMessage.setText(txt);
				chatMessage.setFileUrl(nick);
			}
		} else {
			System.arraycopy(body, 14, bytes, 0, 2);
			// Clamped to the number of whole 8-byte ids that fit after offset 16. A 40-byte body
			// allows (40 - 16) / 8 = 3 even if the short says 5, and any negative value becomes 0.
			msgCount = Math.max(0, Math.min(readShort(bytes), (body.length - 16) / 8));
			messageIds = new long[msgCount];
			chatMessage.setPriority(messageType);
			int offset = 16;

			for (int i = 0; i < msgCount; i++) {
				byte[] longValue = new byte[8];
				System.arraycopy(body, offset, longValue, 0, longValue.length);
				messageId = ByteUtils.bytesToLong(longValue);
				messageIds[i] = messageId;
				offset += 8;
			}
		}
	}
}
