/*
 * Base for decoded server messages. parseMessage splits a frame into an eight-byte big-endian
 * header (2-byte total length, 2-byte code, 4-byte serial) and a body. Subclasses read their
 * fields from body after calling super, then override handle to pass those fields to the session's
 * callback. The request field is set by the session listener when a reply's serial matches a
 * pending outgoing message.
 */
package com.cyroza.ecloud.b.protocol;

import android.util.Log;

public abstract class IncomingMessage {
    /**
     * 消息总长度
     */
    protected int length;

    /**
     * 功能号，表明消息类型
     */
    protected int code;

    /**
     * 流水号
     */
    protected int serial;

    /**
     *  有效body，实际业务数据  length-8
     */
    protected byte body[];

    private OutgoingMessage request;

    public OutgoingMessage getRequest() {
        return this.request;
    }

    public void setRequest(OutgoingMessage request) {
        this.request = request;
    }

    public int getSerial() {
        return this.serial;
    }

    public int getCode() {
        return this.code;
    }

    protected static final int readInt(byte[] bytes) {
        return (bytes[0] & 0xff) << 24 | (bytes[1] & 0xff) << 16
                | (bytes[2] & 0xff) << 8 | bytes[3] & 0xff;
    }

    /**
     * Unsigned: returns 0 to 65535 from the first two bytes.
     */
    protected static final int readShort(byte[] bytes) {
        return bytes[1] & 0xff | (bytes[0] & 0xff) << 8;
    }

    /**
     * 收到消息后调用该方法进行处理
     *
     * @param session
     *            当前会话
     */
    public void handle(Session session) {
        // Do nothing
    }

    /**
     * 解析服务器返回的消息
     *
     * @param data
     *            消息数据
     */
    public void parseMessage(byte[] data) {

        byte codeBytes[] = new byte[4];
        // One four-byte buffer is reused for all three fields, and readShort looks only at its
        // first two bytes.
        System.arraycopy(data, 0, codeBytes, 0, 2);
        this.length = readShort(codeBytes);

        System.arraycopy(data, 2, codeBytes, 0, 2);
        this.code = readShort(codeBytes);

        System.arraycopy(data, 4, codeBytes, 0, 4);
        this.serial = readInt(codeBytes);

        // The body is the smaller of what the header claims and what actually arrived, never
        // negative: a length of 20 with 30 bytes gives 12, and a length of 6 gives an empty body.
        // data must hold at least eight bytes.
        int bodyLength = Math.min(length - 8, data.length - 8);
        body = new byte[Math.max(bodyLength, 0)];
        System.arraycopy(data, 8, body, 0, body.length);

        Log.i("IncomingMessage", String.format("收到消息功能号：%d", code));
        Log.i("IncomingMessage", String.format("收到消息长度：%d", length));
    }
}
