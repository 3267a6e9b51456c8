/*
 * Decodes one page of group members, with a change type for each member, and forwards the
 * resulting map. The 4-byte result starts at offset 2. Only when the result is 0 do the rest
 * follow: the page number, the member count, four skipped bytes and then 5-byte member entries.
 */
package com.cyroza.ecloud.protocol.message;

import android.util.Log;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.b.session.MessengerFacade;

import java.util.HashMap;

public class GroupMemberPageResponse extends IncomingMessage {
	private int result;
	private int currentPage; //当前页码，如果result=0，这个值有效
	private HashMap<Integer, Integer> changeTypeMap = new HashMap<Integer, Integer>();
	public static String logTag = "In0160";

	@Override
	public void handle(Session session) {
		MessengerFacade callback = session.getCallback();
		// The last argument is true for page 0. It is also true when result is nonzero, because
		// currentPage then keeps its default of 0.
		callback.sendIntMap(result, changeTypeMap, currentPage == 0);
	}

	@Override
	public void parseMessage(byte[] message) {
		super.parseMessage(message);
		int m = 2;
		byte[] res = new byte[4];
		System.arraycopy(body, m, res, 0, res.length);
		this.result = readInt(res);
		m += res.length;
		Log.i(logTag, "result=" + result);
		if (result == 0) {
			byte[] page = new byte[2];
			System.arraycopy(body, m, page, 0, page.length);
			this.currentPage = readShort(page);
			m += page.length;
			Log.i(logTag, "currentPage=" + currentPage);
			byte[] currNum = new byte[2];
			System.arraycopy(body, m, currNum, 0, currNum.length);
			int currentNum = readShort(currNum);
			m += currNum.length;
			Log.i(logTag, "currNum=" + currentNum);
			// 用户列表之前跳过4个字节
			m += 4;

			// The bound stops at the last whole 5-byte entry. A repeated user id keeps the change
			// type read later.
			for (int i = 0; i < currentNum && m + 5 <= body.length; i++) {
				byte[] arrN = new byte[4];
				System.arraycopy(body, m, arrN, 0, arrN.length);
				int userid = readInt(arrN);
				m += arrN.length;
				Log.i(logTag, "userid=" + userid);
				int ctype = body[m];
				ctype -= 48;// '0'等于48，将字符'0'转换成数字0
				changeTypeMap.put(Integer.valueOf(userid), Integer.valueOf(ctype));
				m += 1;
				Log.i(logTag, "changeType=" + ctype);
			}
		}
	}
}
