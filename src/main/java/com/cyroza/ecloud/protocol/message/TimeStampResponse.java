/*
 * Decodes a special/white list update reply. It reads a 4-byte result code, then on code 0 a
 * 4-byte server time, a 2-byte special count and a 2-byte white count. Fixed 7-byte special
 * records and 14-byte white records follow. Each record becomes a SpecialMemberModel or
 * WhiteMemberModel appended to its list, and latestTime is set from the largest white timestamp.
 * handle sends the server time, latest time and both lists through sendLists, and does nothing
 * when the session has no callback.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.model.SpecialMemberModel;
import com.cyroza.ecloud.model.WhiteMemberModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 特殊类型数据更新响应
 */
public final class TimeStampResponse extends IncomingMessage {

	public static final String SPECIAL_TIME_STAMP_KEY = "special_time_stamp";
	public static final String WHITE_TIME_STAMP_KEY = "white_time_stamp";

	// 错误码
	private int resultCode;
	// 服务器当前时间
	private int serverTime;
	// 最新更新时间
	private int latestTime;

	/**
	 * Both lists exist from construction, so handle sends empty lists when the result code is
	 * nonzero or a count is zero.
	 */
	private List<SpecialMemberModel> specialTimes = new ArrayList<SpecialMemberModel>();

	private List<WhiteMemberModel> whiteTimes = new ArrayList<WhiteMemberModel>();

	@Override
	public void handle(Session session) {
		MessengerFacade callback = session.getCallback();
		if(callback != null){
			callback.sendLists(serverTime, latestTime, specialTimes, whiteTimes);
		}
			
	}

	@Override
	public void parseMessage(byte[] message) {
		
		super.parseMessage(message);

		// 先拿到错误码
		byte[] tmp = new byte[4];
		System.arraycopy(body, 0, tmp, 0, 4);
		resultCode = readInt(tmp);

		if (resultCode == 0) {

			// 再拿到服务器时间
			tmp = new byte[4];
			System.arraycopy(body, 4, tmp, 0, 4);
			serverTime = readInt(tmp);

			// 拿到特殊对象和白名单的总数
			tmp = new byte[2];
			System.arraycopy(body, 8, tmp, 0, 2);
			int specialCount = readShort(tmp);
			tmp = new byte[2];
			System.arraycopy(body, 10, tmp, 0, 2);
			int whiteCount = readShort(tmp);

			// 准备解析每一条特殊对象数据
			tmp = new byte[specialCount * 7];
			System.arraycopy(body, 12, tmp, 0, specialCount * 7);
			int loc = 0;
			for (int i = 0; i < specialCount; i++) {

				// 解析对象号码
				byte[] splTmp = new byte[4];
				System.arraycopy(tmp, loc, splTmp, 0, 4);
				int splid = readInt(splTmp);
				loc += 4;

				// 解析操作类型
				byte[] operType = new byte[1];
				System.arraycopy(tmp, loc, operType, 0, 1);
				byte operTypeByte = operType[0];
				loc += 1;

				// 解析号码类型
				byte[] idType = new byte[1];
				System.arraycopy(tmp, loc, idType, 0, 1);
				byte idTypeByte = idType[0];
				loc += 1;

				// 解析隐藏类型
				byte[] hideType = new byte[1];
				System.arraycopy(tmp, loc, hideType, 0, 1);
				byte hideTypeByte = hideType[0];
				loc += 1;

				// 封装成一个更新对象
				SpecialMemberModel splModel = new SpecialMemberModel();
				splModel.setHideType(hideTypeByte);
				splModel.setIdType(idTypeByte);
				splModel.setSpecialId(splid);
				splModel.setOperType(operTypeByte);

				specialTimes.add(splModel);
			}

			// After the loop, loc equals specialCount*7 relative to the special section, so adding
			// the 12-byte header gives the white section's body offset: 3 specials put it at 33.
			loc += 12;  //后面的白名单应该从12开始取值。前边的错误码等的位数就是12
			// 解析白名单成员
			tmp = new byte[whiteCount*14];
			System.arraycopy(body, loc, tmp, 0, whiteCount*14);
			//当前部分的报文数据已经取完，重新标志位置
			loc = loc + whiteCount*14;
			//从头部开始取值，因为此时的tmp只有白名单数据内容
			
			int sloc = 0;
			// sloc restarts at 0 because tmp now holds only the white records.
			for (int i = 0; i < whiteCount; i++) {

				// 解析特殊对象号码
				byte[] splTmp = new byte[4];
				System.arraycopy(tmp, sloc, splTmp, 0, 4);
				int splid = readInt(splTmp);
				sloc += 4;

				// 解析白名单号码
				byte[] whiteTmp = new byte[4];
				System.arraycopy(tmp, sloc, whiteTmp, 0, 4);
				int whiteId = readInt(whiteTmp);
				sloc += 4;

				// 解析更新时间
				byte[] timeTmp = new byte[4];
				System.arraycopy(tmp, sloc, timeTmp, 0, 4);
				int timestamp = readInt(timeTmp);
				sloc += 4;

				// 解析操作类型
				byte[] operType = new byte[1];
				System.arraycopy(tmp, sloc, operType, 0, 1);
				byte operTypeByte = operType[0];
				sloc += 1;

				// 解析号码类型
				byte[] idType = new byte[1];
				System.arraycopy(tmp, sloc, idType, 0, 1);
				byte idTypeByte = idType[0];
				sloc += 1;

				// 封装成一个更新对象
				WhiteMemberModel whiteModel = new WhiteMemberModel();
				whiteModel.setIdType(idTypeByte);
				whiteModel.setSpecialId(splid);
				whiteModel.setWhiteId(whiteId);
				whiteModel.setOperType(operTypeByte);
				whiteModel.setWhiteTimeStamp(timestamp);

				whiteTimes.add(whiteModel);
			}

			// Guarded because Collections.max throws NoSuchElementException on an empty
			// collection; latestTime then stays 0.
			if (whiteTimes.size() > 0) {

				WhiteMemberModel whiteModel = (WhiteMemberModel) Collections.max(whiteTimes,
						new TimeStampComparator(this));

				latestTime = whiteModel.getWhiteTimeStamp();
			} 
		} 
	}
}
