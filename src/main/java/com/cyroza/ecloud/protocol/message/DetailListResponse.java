/*
 * Decodes a category-list reply and passes the parsed CategoryNode list to the session callback.
 * parseMessage branches on body[2]. A value of 1 carries a code byte and a 100-byte text message.
 * Any other value carries a 4-byte status that must be 0 for a flag, an entry total and a
 * length-prefixed block of entries to follow. handle reports items together with whether flag is
 * 0.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.model.CategoryNode;
import java.util.ArrayList;

/**
 * 响应：body[2] 为 1 时带 100 字节的描述，否则结果为 0 时解析 CategoryNode 列表。
 */
public final class DetailListResponse extends IncomingMessage
{
	private int type;
	private int count;
	/**
	 * Read only on the success path and otherwise left at 0, so handle then reports true.
	 */
	private int flag;
	private int total;// response count
	private String message;
	/**
	 * Null after the body[2] == 1 branch; empty when the status is nonzero.
	 */
	private ArrayList<CategoryNode> items;

	@Override
	public void handle(Session session)
	{
		MessengerFacade callback = session.getCallback();
		callback.sendList(items, flag == 0);
	}

	@Override
	public void parseMessage(byte[] code)
	{
		super.parseMessage(code);
		byte[] b = new byte[4];

		System.arraycopy(body, 0, b, 0, 2);
		readShort(b);

		// type first selects the branch and is then overwritten with body[7] in the message
		// branch.
		type = body[2];
		if (type == 1) {
			type = body[7];

			byte[] content = new byte[100];
			System.arraycopy(body, 8, content, 0, content.length);
			message = new String(content).trim();
		} else {
			System.arraycopy(body, 3, b, 0, 4);
			count = readInt(b);

			items = new ArrayList<CategoryNode>();
			if (count == 0) {
				System.arraycopy(body, 7, b, 0, 2);
				flag = readShort(b);

				System.arraycopy(body, 9, b, 0, 2);
				total = readShort(b);

				byte[] msgData = new byte[4];
				System.arraycopy(body, 11, msgData, 0, 4);

				String lengthText = new String(msgData).trim();

				// The block length is 4 ASCII digits at bytes 11 to 14, and the block itself
				// starts at offset 15.
				byte[] context = new byte[Integer.parseInt(lengthText)];
				System.arraycopy(body, 15, context, 0, context.length);

				int pos = 0;
				// Entry layout: 2 skipped bytes, 4-byte id, 4 unused bytes, 3-digit name length
				// and name, 3-digit code length and code, 4-byte sort order, 4-byte depth, one
				// ASCII digit child count, 2-byte level, 2-digit description length and
				// description.
				for (int i = 0; i < total; i++) {
					pos += 2;

					System.arraycopy(context, pos, b, 0, 4);
					int id = readInt(b);
					pos += 4;

					System.arraycopy(context, pos, b, 0, 4);
					readInt(b);
					pos += 4;

					byte[] name = new byte[3];
					System.arraycopy(context, pos, name, 0, 3);
					// A name length of "005" gives 5, so pos moves 3 + 5 = 8 bytes past the length
					// field.
					int len = Integer.parseInt(new String(name).trim());
					pos += 3;

					byte[] nameField = new byte[len];
					System.arraycopy(context, pos, nameField, 0, nameField.length);
					String nickname = new String(nameField).trim();
					pos += len;

					System.arraycopy(context, pos, name, 0, 3);
					len = Integer.parseInt(new String(name).trim());
					pos += 3;

					byte[] codeField = new byte[len];
					System.arraycopy(context, pos, codeField, 0, codeField.length);
					String codeStr = new String(codeField).trim();
					pos += len;

					System.arraycopy(context, pos, b, 0, 4);
					int sorted = readInt(b);
					pos += 4;

					System.arraycopy(context, pos, b, 0, 4);
					int depth = readInt(b);
					pos += 4;

					// 1个字节
					int childCount = context[pos] - 48;
					pos += 1;

					System.arraycopy(context, pos, b, 0, 2);
					int level3 = readShort(b);
					pos += 2;

					byte[] descLen = new byte[2];
					System.arraycopy(context, pos, descLen, 0, 2);
					len = Integer.parseInt(new String(descLen).trim());
					pos += 2;

					byte[] descField = new byte[len];
					System.arraycopy(context, pos, descField, 0, len);
					String descStr = new String(descField).trim();
					pos += len;

					CategoryNode model = new CategoryNode();
					model.setId(id);
					model.setName(nickname);
					model.setCode(codeStr);
					model.setSortOrder(sorted);
					model.setChildCount(childCount);
					model.setDepth(depth);
					model.setLevel(level3);
					model.setDescription(descStr);

					items.add(model);
				}
			}
		}
	}

}
