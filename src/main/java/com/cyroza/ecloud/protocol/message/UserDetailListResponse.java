/*
 * Decodes a binary user-detail list reply and passes the decoded records to the session's
 * messenger callback. parseMessage runs first and reads fixed offsets of the inherited body.
 * handle then passes the list to sendEntries, along with whether the reported total is zero. When
 * flag is 1, nothing past byte 2 is read and items stays unset. A nonzero status gives an empty
 * list.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.model.UserDetail;
import java.util.ArrayList;

/**
 * 响应：body[2] 不为 1 且结果为 0 时，解析带长度前缀的 UserDetail 记录列表。
 */
public final class UserDetailListResponse extends IncomingMessage
{
	private int flag;
	private int code4;
	private int status;
	/**
	 * Read as a two-byte value at offset 7; handle reports total == 0 alongside the list.
	 */
	private int total;
	private int count;
	private ArrayList<UserDetail> items;

	@Override
	public void handle(Session session)
	{
		MessengerFacade callback = session.getCallback();
		callback.sendEntries(items, total == 0);
	}

	@Override
	public void parseMessage(byte[] code)
	{
		super.parseMessage(code);
		byte[] b = new byte[4];

		System.arraycopy(body, 0, b, 0, 2);
		code4 = readShort(b);

		// Offset 2 is a single byte, and only the value 1 skips the rest of the parse.
		flag = body[2];
		if (flag != 1) {
			System.arraycopy(body, 3, b, 0, 4);
			status = readInt(b);

			items = new ArrayList<UserDetail>();

			if (status == 0) {
				System.arraycopy(body, 7, b, 0, 2);
				total = readShort(b);

				System.arraycopy(body, 9, b, 0, 2);
				count = readShort(b);

				byte[] msgData = new byte[4];
				System.arraycopy(body, 11, msgData, 0, 4);

				// Offsets 11 to 14 hold the payload length as ASCII decimal text, trimmed before
				// parsing, so "  40" gives a 40-byte payload copied from offset 15; non-digit text
				// makes parseInt throw NumberFormatException.
				String lengthText = new String(msgData).trim();
				byte[] msg = new byte[Integer.parseInt(lengthText)];
				System.arraycopy(body, 15, msg, 0, msg.length);

				int pos = 0;
				for (int i = 0; i < count; i++) {

					// 每条记录前 2 字节为记录长度（含这 2 字节）
					System.arraycopy(msg, pos, b, 0, 2);
					// The prefix counts itself, so a value of 60 leaves 58 bytes of record body
					// and moves pos 60 bytes forward.
					int len = readShort(b) - 2;
					pos += 2;

					byte[] context = new byte[len];
					System.arraycopy(msg, pos, context, 0, context.length);
					pos += context.length;

					int p = 0;
					System.arraycopy(context, p, b, 0, 4);
					int gender = readInt(b);
					p += 4;

					System.arraycopy(context, p, b, 0, 4);
					int userCode = readInt(b);
					p += 4;

					byte[] nicknameLenStr = new byte[2];
					System.arraycopy(context, p, nicknameLenStr, 0, 2);
					// String lengths are ASCII decimal text: two characters for the nickname and
					// three each for hometown and signature.
					len = Integer.parseInt(new String(nicknameLenStr).trim());
					p += 2;
					byte[] nickname = new byte[len];
					System.arraycopy(context, p, nickname, 0, len);
					String nicknameStr = new String(nickname).trim();
					p += len;

					byte[] hometownLenStr = new byte[3];
					System.arraycopy(context, p, hometownLenStr, 0, 3);
					len = Integer.parseInt(new String(hometownLenStr).trim());
					p += 3;

					byte[] hometown = new byte[len];
					System.arraycopy(context, p, hometown, 0, hometown.length);
					String hometownStr = new String(hometown).trim();
					p += hometown.length;

					byte[] signatureLenStr = new byte[3];
					System.arraycopy(context, p, signatureLenStr, 0, 3);
					len = Integer.parseInt(new String(signatureLenStr).trim());
					p += 3;
					byte[] signature = new byte[len];
					System.arraycopy(context, p, signature, 0, signature.length);
					String signatureStr = new String(signature).trim();
					p += signature.length;

					// The avatar field has a fixed width of seven bytes, trimmed of padding.
					byte[] avatarUrl = new byte[7];
					System.arraycopy(context, p, avatarUrl, 0, avatarUrl.length);
					String avatarUrlStr = new String(avatarUrl).trim();
					p += avatarUrl.length;

					System.arraycopy(context, p, b, 0, 1);
					// Subtracting 48, the code of '0', turns one ASCII digit into its value, so
					// '7' gives 7.
					int score = b[0] - 48;
					p += 1;

					System.arraycopy(context, p, b, 0, 2);
					int level1 = readShort(b);
					p += 2;

					System.arraycopy(context, p, b, 0, 1);
					int level2 = b[0] - 48;
					p += 1;

					System.arraycopy(context, p, b, 0, 1);
					int rank = b[0] - 48;
					p += 1;

					System.arraycopy(context, p, b, 0, 2);
					int experience = readShort(b);
					p += 2;

					System.arraycopy(context, p, b, 0, 4);
					int chengzhang = readInt(b);
					p += 4;

					System.arraycopy(context, p, b, 0, 1);
					int chengzhangLevel = b[0] - 48;
					p += 1;

					// Values go in under the model's setter names: userCode to setUserType,
					// chengzhang to setHeight, chengzhangLevel to setAge and level2 to
					// setFollowers.
					UserDetail model = new UserDetail();
					model.setUserType(userCode);
					model.setGender(gender);
					model.setNickname(nicknameStr);
					model.setAge(chengzhangLevel);
					model.setHeight(chengzhang);
					model.setAvatarUrl(avatarUrlStr);
					model.setScore(score);
					model.setLevel(level1);
					model.setHometown(hometownStr);
					model.setSignature(signatureStr);
					model.setFollowers(level2);
					model.setRank(rank);
					model.setExperience(experience);
					items.add(model);
				}
			}
		}
	}

}
