/*
 * Decodes a list of entries, each an int id, a type byte and a type-dependent label, into
 * CounterInfo objects. handle passes them to sendCounterList only when the list is non-empty and a
 * callback exists.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.model.CounterInfo;
import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;

import java.util.ArrayList;

public class GroupMemberListPacket extends IncomingMessage {
	private int userId;
	private int userType;
	static final int NAME_LENGTH = 20;
	private String userName;

	private CounterInfo member = null;

	private ArrayList<CounterInfo> members = new ArrayList<CounterInfo>();

	@Override
	public void handle(Session session) {
		MessengerFacade callback = session.getCallback();

		if (callback != null && members.size() > 0) {
			callback.sendCounterList(members);
		}
	}

	@Override
	public void parseMessage(byte[] response) {
		try {
			super.parseMessage(response);
			byte[] bytes = new byte[4];
			System.arraycopy(body, 5, bytes, 0, 2);
			int count = readShort(bytes);

			int offset = 7;

			for (int i = 0; i < count; i++) {
				member = new CounterInfo();
				System.arraycopy(body, offset, bytes, 0, 4);
				userId = readInt(bytes);
				offset += 4;

				userType = body[offset];
				offset += 1;

				// 类型1为4字节数字，类型2为定长字符串
				if (userType == 1) {
					System.arraycopy(body, offset, bytes, 0, 4);
					int accountType = readInt(bytes);
					userName = accountType + "";
					offset += 4;
				} else if (userType == 2) {
					byte[] flagBytes = new byte[NAME_LENGTH];
					System.arraycopy(body, offset, flagBytes, 0,
							flagBytes.length);
					userName = (new String(flagBytes)).trim();
					offset += NAME_LENGTH;
				}

				// CounterInfo receives the id as its type, the type byte as its state and the name
				// as its label.
				member.setType(userId);
				member.setState(userType);
				member.setLabel(userName);
				members.add(member);
			}
		} catch (Exception e) {
			member = null;
		}
	}
}
