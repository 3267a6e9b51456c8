/*
 * Encodes text packet 0x1D for a user with a flag and a string, and reports through expectsReply
 * that a reply is expected. encode converts the text to bytes, then writes the header, user id at
 * 8, a flag byte at 12, a one-byte text length at 13 and the text bytes from 14.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

/**
 * 文本消息
 */
public final class TextPacket extends OutgoingMessage {

	/**
	 * userId
	 */
	private final int userId;

	/**
	 * flag
	 */
	private final int flag;

	/**
	 * text
	 */
	private final String text;

	/**
	 * 构建包
	 * 
	 * @param userId
	 * @param flag
	 * @param text
	 */
	public TextPacket(final int userId, final int flag, final String text) {
		this.userId = userId;
		this.flag = flag;
		this.text = text;
		this.code = 0x1D;

	}

	public int getFlag() {
		return flag;
	}

	public String getText() {
		return text;
	}

	@Override
	public boolean expectsReply() {
		return true;
	}

	@Override
	public byte[] encode() {

		// String.valueOf turns a null text into "null", so a null text is sent as four bytes. The
		// frame is 14 plus the byte count, so 5 bytes give 19.
		byte[] bt = String.valueOf(text).getBytes();
		length = 14 + bt.length;

		body = new byte[length];

		byte[] b = new byte[4];
		writeShort(length, b);
		System.arraycopy(b, 0, body, 0, 2);
		writeShort(code, b);
		System.arraycopy(b, 0, body, 2, 2);
		writeInt(serial, b);
		System.arraycopy(b, 0, body, 4, 4);
		writeInt(userId, b);
		System.arraycopy(b, 0, body, 8, 4);
		byte[] flagBytes = new byte[1];
		flagBytes[0] = (byte) flag;
		System.arraycopy(flagBytes, 0, body, 12, 1);
		byte[] textLength = new byte[1];
		textLength[0] = (byte) bt.length;

		System.arraycopy(textLength, 0, body, 13, 1);
		System.arraycopy(bt, 0, body, 14, bt.length);

		return body;
	}

}
