/*
 * Parses a session-info reply into a SessionInfo. parseMessage must run first, because handle
 * dereferences userInfo. handle first sends a ModifyNameRequest built from the title through the
 * callback, then passes the SessionInfo to sendRequest. The body is fixed-width: a 4-byte status,
 * 20-byte title, 61-byte content, 301-byte url, 20-byte extra and 4-byte start and end times.
 * Single-byte priority and order follow, then a 2-byte id count and that many 4-byte ids.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.protocol.packet.ModifyNameRequest;
import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.model.SessionInfo;

public final class UserInfoResponse extends IncomingMessage {
	private SessionInfo userInfo;

	@Override
	public void handle(Session session) {
		MessengerFacade callback = session.getCallback();

		callback.send(new ModifyNameRequest(userInfo.getTitle()));
		
		callback.sendRequest(userInfo);

	}

	@Override
	public void parseMessage(byte[] message) {
		super.parseMessage(message);
		// 整数与短整数共用的4字节缓冲区
		byte[] intTmp = new byte[4];

		System.arraycopy(body, 0, intTmp, 0, 4);
		// The status comes from bytes 0 to 3; intTmp is reused below, and the 2-byte count read
		// overwrites only its first two bytes.
		int status = readInt(intTmp);

		byte[] tmp = new byte[20];
		System.arraycopy(body, 4, tmp, 0, tmp.length);
		String title = new String(tmp).trim();

		// Offsets run 24 for content, 85 url, 386 extra, 406 start time, 410 end time, 414
		// priority, 415 order, 416 count, and ids from 418.
		int length = 4 + tmp.length;
        tmp = new byte[61];
        System.arraycopy(body, length, tmp, 0, tmp.length);
        String content = new String(tmp).trim();

        length = length + tmp.length;

        tmp = new byte[301];
        System.arraycopy(body, length, tmp, 0, tmp.length);
        String url = new String(tmp).trim();
        length = length + tmp.length;
        
        tmp = new byte[20];
        System.arraycopy(body, length, tmp, 0, tmp.length);
        String extra = new String(tmp).trim();

        length = length + tmp.length;
        System.arraycopy(body, length, intTmp, 0, 4);
        int startTime = readInt(intTmp);
        length = length + 4;
        System.arraycopy(body, length, intTmp, 0, 4);
        int endTime = readInt(intTmp);
        
        length = length + 4;
        tmp = new byte[1];
        System.arraycopy(body, length, tmp, 0, tmp.length);
        byte priority = tmp[0];
        length = length + tmp.length;
        // The 1-byte tmp is reused, so this copy reads the next byte.
        System.arraycopy(body, length, tmp, 0, tmp.length);
        byte order = tmp[0];
		
        // 读取个数
        length = length + tmp.length;
        System.arraycopy(body, length, intTmp, 0, 2);
        int count = readShort(intTmp);

        // 读取每个id
        length = length + 2;
        // A count of 0 gives an empty array and the loop reads nothing.
        int[] ids = new int[count];
        for (int i = 0; i < ids.length; i++) {
            System.arraycopy(body, length, intTmp, 0, 4);
            ids[i] = readInt(intTmp);
            length = length + 4;
        }

		userInfo = new SessionInfo();
		userInfo.setStatus(status);
		userInfo.setTitle(title.trim());
        userInfo.setContent(content);
		userInfo.setUrl(url);
		userInfo.setExtra(extra.trim());
		// Widening to long keeps the sign of the 4-byte value.
		userInfo.setStartTime((long) startTime);
		userInfo.setEndTime((long) endTime);
		userInfo.setPriority(priority);
		userInfo.setCount(count);
		userInfo.setIds(ids);
		userInfo.setOrder(order);
	}

}
