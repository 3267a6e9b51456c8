/*
 * Decodes a reply holding a table of ids mapped to RangeModel values and hands the whole map to
 * the session callback. parseMessage reads a 2-byte entry count and a 4-digit ASCII block length,
 * then walks the block in 6-byte records.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.model.RangeModel;
import java.util.HashMap;

/**
 * 响应：解析出 ID 与 RangeModel 的映射表。
 */
public final class EntryMapResponse extends IncomingMessage
{
	/**
	 * Duplicate ids keep only their last record, since put replaces the earlier value.
	 */
	private HashMap<Integer, RangeModel> entries = new HashMap<Integer, RangeModel>();

	@Override
	public void handle(Session session)
	{
		MessengerFacade callback = session.getCallback();
		callback.sendMapOnly(entries);
	}

	@Override
	public void parseMessage(byte[] code)
	{
		super.parseMessage(code);
		byte[] b = new byte[4];

		System.arraycopy(body, 0, b, 0, 2);
		int entryCount = readShort(b);

		System.arraycopy(body, 2, b, 0, b.length);
		String lengthText = new String(b).trim();
		// A blank or non-numeric length makes Integer.valueOf throw NumberFormatException.
		int len = Integer.valueOf(lengthText).intValue();

		byte[] msgData = new byte[len];
		System.arraycopy(body, 6, msgData, 0, msgData.length);

		int pos = 0;
		for (int i = 0; i < entryCount; i++)
		{
			// Each record is a 4-byte id followed by two ASCII digits, so pos advances 6 per
			// entry.
			System.arraycopy(msgData, pos, b, 0, b.length);
			int id3 = readInt(b);
			pos += 4;

			System.arraycopy(msgData, pos, b, 0, 1);
			// A single ASCII digit minus 48, the code of '0', so byte '3' gives 3.
			int start = b[0] - 48;
			pos += 1;

			System.arraycopy(msgData, pos, b, 0, 1);
			int end = b[0] - 48;
			pos += 1;
			
			RangeModel rModel = new RangeModel();
			rModel.setStart(start);
			rModel.setEnd(end);
			entries.put(id3, rModel);
		}
	}

}
