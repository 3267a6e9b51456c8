/*
 * Assembles the login and authentication request with code 0x15. encode fills a 128-byte work
 * buffer with the header, a device id of up to 20 bytes at offset 8, a length-prefixed account,
 * the protocol flag and a token slot. It then adds a length-prefixed device id read from the
 * application, rewrites the header length and returns a copy trimmed to the bytes actually used.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.b.protocol.OutgoingMessage;
import com.cyroza.ecloud.utils.FileLogger;

/**
 * 认证与登录包
 */
public final class LoginPacket extends OutgoingMessage {

	/**
	 * 此包长度为128byte
	 */
	private static final int PACKET_SIZE = 128;

	/**
	 * 账号字段最大长度
	 */
	private static final int MAX_ACCOUNT_LEN = 29;

	/**
	 * 保存令牌字段最大长度
	 */
	private static final int MAX_TOKEN_LEN = 16;

	/**
	 * 填充字节长度
	 */
	private static final int PADDING_LEN = 6;

	private final String account;

	private final String token;

	private final String deviceId;

	/**
	 * 协议标识，固定为1
	 */
	private final int protocolFlag;

	/**
	 * 构建登录认证包
	 */
	public LoginPacket(final String account, final String token, final String deviceId) {
		protocolFlag = 1;
		code = 0x15;
		this.account = account;
		this.token = token;
		this.deviceId = deviceId;
	}

	@Override
	public byte[] encode() {
		FileLogger.writeLog("Out0021:发送登录请求");
		length = PACKET_SIZE;
		body = new byte[PACKET_SIZE];

		byte[] b = new byte[4];
		writeShort(length, b);
		System.arraycopy(b, 0, body, 0, 2);
		writeShort(code, b);
		System.arraycopy(b, 0, body, 2, 2);
		writeInt(serial, b);
		System.arraycopy(b, 0, body, 4, 4);

		// 设备ID
		byte[] deviceIdByte = deviceId.getBytes();
		// getBytes uses the platform default charset, so the 20-byte cap counts bytes, not
		// characters. The field spans offsets 8 to 27, and shorter ids leave the rest zero.
		int length1 = 20;
		if (deviceIdByte.length > length1) {
			length1 = length1;
		} else {
			length1 = deviceIdByte.length;
		}
		System.arraycopy(deviceIdByte, 0, body, 8, length1);

		// 账号长度与账号
		byte[] fieldBytes = account.getBytes();
		int accountLen = 0;
		if (fieldBytes.length > MAX_ACCOUNT_LEN) {
			accountLen = MAX_ACCOUNT_LEN;
		} else {
			accountLen = fieldBytes.length;
		}
		body[28] = (byte) accountLen;
		System.arraycopy(fieldBytes, 0, body, 29, accountLen);

		// The flag follows the account directly: a 5-byte account sits at 29 to 33, so the flag
		// lands at 34 and the token starts at 35.
		length1 = 29 + accountLen;
		// 协议标识
		body[length1] = (byte) protocolFlag;
		// 保存令牌
		length1++;
		fieldBytes = token.getBytes();
		int tokenLen = 0;
		if (fieldBytes.length > MAX_TOKEN_LEN) {
			tokenLen = MAX_TOKEN_LEN;
		} else {
			tokenLen = fieldBytes.length;
		}
		System.arraycopy(fieldBytes, 0, body, length1, tokenLen);
		// 填充6个字节,未用到，不处理
		length1 = length1 + MAX_TOKEN_LEN + PADDING_LEN;
		fieldBytes = ECloudApp.getInstance().readDeviceId().getBytes();
		// 设备ID
		byte c = (byte) fieldBytes.length;
		body[length1] = c;
		length1++;
		int deviceIdLen = fieldBytes.length;
		System.arraycopy(fieldBytes, 0, body, length1, deviceIdLen);

		// 重新设置包头中的长度
		length1 = length1 + deviceIdLen;
		// The header length written at the start of encode was 128. It is overwritten here with
		// the used size, which matches the array returned below.
		writeShort(length1, b);
		System.arraycopy(b, 0, body, 0, 2);

		byte[] endB = new byte[length1];
		System.arraycopy(body, 0, endB, 0, endB.length);
		return endB;
	}
}
