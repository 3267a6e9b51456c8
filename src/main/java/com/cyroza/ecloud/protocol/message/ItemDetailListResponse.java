/*
 * Decodes a paged list of option items with the same framing as the other list replies: a
 * discarded 2-byte field, a 4-byte result code, then on success a page index, an item count, a
 * 4-character decimal length and the record bytes from offset 14. Each record has a 2-byte total
 * length, a 2-byte code, a two-character decimal label length, the label, a 2-byte sort order and
 * one ASCII digit for visibility. handle sends the page index and the OptionItem list through
 * sendOptionList.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.model.OptionItem;

import java.util.ArrayList;

public class ItemDetailListResponse extends IncomingMessage {

	private int resultCode;

	private int pageIndex;
	private int itemCount;

	private ArrayList<OptionItem> items;

	@Override
	public void handle(Session session) {
		MessengerFacade callback = session.getCallback();
		callback.sendOptionList(pageIndex, items);
	}

	@Override
	public void parseMessage(byte[] message) {
		super.parseMessage(message);
		// 数据体（包文体）
		byte[] tmp = new byte[4];
		System.arraycopy(body, 0, tmp, 0, 2);
		readShort(tmp);

		System.arraycopy(body, 2, tmp, 0, 4);
		resultCode = readInt(tmp);
		// Created before the result check so a failure still yields an empty list.
		items = new ArrayList<OptionItem>();
		if (resultCode == 0) {
			System.arraycopy(body, 6, tmp, 0, 2);
			pageIndex = readShort(tmp);

			System.arraycopy(body, 8, tmp, 0, 2);
			itemCount = readShort(tmp);

			// 长度以文本形式存放
			byte[] lengthBytes = new byte[4];
			System.arraycopy(body, 10, lengthBytes, 0, 4);
			// ASCII decimal text, e.g. "0120" gives 120; non-digit text throws
			// NumberFormatException.
			int length = Integer.parseInt(new String(lengthBytes).trim());

			byte[] array = new byte[length];
			System.arraycopy(body, 14, array, 0, array.length);

			int offset = 0;
			for (int i = 0; i < itemCount; i++) {
				System.arraycopy(array, offset, tmp, 0, 2);
				int intValue = readShort(tmp);

				offset = offset + 2;
				// The length prefix counts its own 2 bytes, so the payload is 2 bytes shorter.
				byte[] bytes = new byte[intValue - 2];
				System.arraycopy(array, offset, bytes, 0, bytes.length);
				offset = offset + bytes.length;

				System.arraycopy(bytes, 0, tmp, 0, 2);
				int code = readShort(tmp);

				byte[] labelLengthBytes = new byte[2];
				System.arraycopy(bytes, 2, labelLengthBytes, 0, 2);
				int labelLength = Integer.parseInt(new String(labelLengthBytes).trim());

				byte[] labelBytes = new byte[labelLength];
				System.arraycopy(bytes, 4, labelBytes, 0, labelBytes.length);
				String label = new String(labelBytes).trim();

				// Example: a 6-byte label puts the sort order at index 10 and the visibility digit
				// at 12.
				int position = labelBytes.length + 4;
				System.arraycopy(bytes, position, tmp, 0, 2);
				int sortOrder = readShort(tmp);

				System.arraycopy(bytes, position + 2, tmp, 0, 1);
				// ASCII digit to number: '1' gives 1 and '0' gives 0.
				int visible = tmp[0] - 48;

				OptionItem optionItem = new OptionItem();
				optionItem.setCode(code);
				optionItem.setLabel(label);
				optionItem.setSortOrder(sortOrder);
				optionItem.setVisible(visible);
				items.add(optionItem);
			}
		}
	}
}
