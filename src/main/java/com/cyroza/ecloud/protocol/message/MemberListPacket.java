/*
 * Decodes a paged list of category ids with flags and passes it to sendListPaged, together with a
 * success flag, the page flag and the timestamp. The header is read first. Only when its byte 7 is
 * non-zero does the packet carry a block of 5-byte entries, whose length is given as text and
 * clamped by readItemLength.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.model.CategoryNode;
import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

import java.util.ArrayList;

public class MemberListPacket extends IncomingMessage {
	private static String TAG = "In0212";

	private int			version;
	private int			packetId;

	private int			type;
	private int			hasData;

	private int			timestamp;
	private int			flag;
	private int			resultCode;
	private int			itemCount;

	private ArrayList<CategoryNode>			items;

	@Override
	public void handle(Session session) {
		MessengerFacade facade = session.getCallback();

		boolean success = resultCode == 0;
		
		facade.sendListPaged(items, success, flag, timestamp);
	}

	@Override
	public void parseMessage(byte[] response) {
		super.parseMessage(response);

		byte[] bytesVersion = new byte[4];
		System.arraycopy(body, 0, bytesVersion, 0, 2);
		version = readShort(bytesVersion);

		System.arraycopy(body, 2, bytesVersion, 0, 4);
		packetId = readInt(bytesVersion);

		System.arraycopy(body, 6, bytesVersion, 0, 1);
		type = bytesVersion[0];

		System.arraycopy(body, 7, bytesVersion, 0, 1);
		hasData = bytesVersion[0];

		// With hasData 0, items stays null and timestamp, flag and resultCode stay 0, so handle
		// reports success with a null list.
		if (hasData != 0) {
			System.arraycopy(body, 8, bytesVersion, 0, 4);
			timestamp = readInt(bytesVersion);

			System.arraycopy(body, 12, bytesVersion, 0, 1);
			flag = bytesVersion[0];

			System.arraycopy(body, 13, bytesVersion, 0, 2);
			resultCode = readShort(bytesVersion);

			System.arraycopy(body, 15, bytesVersion, 0, 2);
			itemCount = readShort(bytesVersion);

			// 数据块长度以文本形式给出
			byte[] bytesItem = new byte[4];
			System.arraycopy(body, 17, bytesItem, 0, bytesItem.length);
			byte[] tempItem = new byte[readItemLength(bytesItem, body.length - (17 + 4))];

			System.arraycopy(body, 17 + 4, tempItem, 0, tempItem.length);

			items = new ArrayList<CategoryNode>();
			
			int offset = 0;
			
			// Stops at itemCount, or when fewer than 5 bytes remain in the block.
			for (int i = 0; i < itemCount && offset + 5 <= tempItem.length; i++) {
				CategoryNode item = new CategoryNode();

				System.arraycopy(tempItem, offset, bytesVersion, 0, 4);
				int tempId = readInt(bytesVersion);
				offset += 4;

				item.setId(tempId);

				System.arraycopy(tempItem, offset, bytesVersion, 0, 1);
				byte tempFlag = tempItem[offset];
				offset += 1;

				// The flag is an ASCII digit: '1' (49) becomes 1.
				item.setFlags((int) tempFlag - 48);
					items.add(item);
			}
		}
	}

	/**
	 * Returns the trimmed text as a number limited to 0..available, or 0 if the text is not a
	 * number. For example, text 12 with only 9 bytes left yields 9.
	 */
	private static int readItemLength(byte[] bytesItem, int available) {
		int length;
		try {
			length = Integer.parseInt((new String(bytesItem)).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
		return Math.max(0, Math.min(length, available));
	}
}
