/*
 * Decodes a reply carrying a status and a list of SizeModel records, then hands the status, the
 * records and whether flag is 0 to the session callback. When body[2] is 1, the status becomes 8
 * and no list is built, so records stays null. Otherwise a 4-byte status follows. Only when that
 * status is 0 do a flag, a record total and a length-prefixed block of 5-byte records follow.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.model.SizeModel;
import java.util.ArrayList;

/**
 * 响应：body[2] 为 1 时结果记为 8，否则结果为 0 时解析 SizeModel 列表。
 */
public final class IdListResponse extends IncomingMessage
{
	private int code3;
	private int status;
	private int flag;
	private int total;// response count
	private ArrayList<SizeModel> records;

	@Override
	public void handle(Session session)
	{
		MessengerFacade callback = session.getCallback();
		callback.sendBatch(status, records, flag == 0);
	}

	@Override
	public void parseMessage(byte[] code)
	{
		super.parseMessage(code);
		byte[] b = new byte[4];

		System.arraycopy(body, 0, b, 0, 2);
		code3 = readShort(b);

		if (body[2] == 1) {
			status = 8;
		} else {
			System.arraycopy(body, 3, b, 0, 4);
			status = readInt(b);

			records = new ArrayList<SizeModel>();
			if (status == 0) {
				System.arraycopy(body, 7, b, 0, 2);
				flag = readShort(b);

				System.arraycopy(body, 9, b, 0, 2);
				total = readShort(b);

				byte[] context = new byte[4];
				System.arraycopy(body, 11, context, 0, context.length);

				// Four ASCII digits give the block length, and the block starts at body offset 15.
				int len = Integer.parseInt(new String(context).trim());
				byte[] field = new byte[len];
				System.arraycopy(body, 15, field, 0, field.length);

				int pos = 0;
				// Each record is a 4-byte integer stored as width and one ASCII digit stored as
				// height; digit byte '2' gives height 2, and pos grows by 5.
				for (int i = 0; i < total; i++) {
					System.arraycopy(field, pos, b, 0, b.length);
					int count = readInt(b);
					pos += 4;

					System.arraycopy(field, pos, b, 0, 1);
					int count2 = b[0] - 48;
					pos += 1;

					SizeModel model = new SizeModel();
					model.setWidth(count);
					model.setHeight(count2);
					records.add(model);
				}
			}
		}
	}
}
