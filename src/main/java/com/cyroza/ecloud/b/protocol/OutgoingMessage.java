/*
 * Base for messages sent to the server; subclasses produce their wire bytes in encode using the
 * big-endian writeShort and writeInt helpers. Session.send gives a fresh serial only to messages
 * whose expectsReply returns true. The listener keeps those messages by serial so replies can be
 * paired with them.
 */
package com.cyroza.ecloud.b.protocol;

/**
 * This class represents a service message to be sent to the messenger server.
 */
public abstract class OutgoingMessage {

    /**
     * 消息总长度
     */
    protected int length;

    /**
     * 功能号，表明消息类型
     */
    protected int code;

    /**
     * 流水号， 与Response相关，存放于Map里面
     */
    protected int serial;

    /**
     *  有效body，实际业务数据
     */
    protected byte body[];

    public int getCode() {
        return this.code;
    }

    public int getSerial() {
        return this.serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public boolean expectsReply() {
        return false;
    }

    public abstract byte[] encode();

    /**
     * Writes into dst[0] and dst[1], high byte first, keeping only the low 16 bits of val.
     */
    protected static final void writeShort(int val, byte[] dst) {
        dst[0] = (byte) ((val & 0xff00) >> 8);
        dst[1] = (byte) (val & 0xff);
    }

    protected static void writeInt(int val, byte[] dst) {
        dst[3] = (byte) (val & 0xff);
        dst[2] = (byte) ((val & 0xff00) >> 8);
        dst[1] = (byte) ((val & 0xff0000) >> 16);
        dst[0] = (byte) ((val & 0xff000000) >> 24);
    }
}
