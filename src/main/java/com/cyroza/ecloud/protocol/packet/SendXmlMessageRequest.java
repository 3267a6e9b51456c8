/*
 * Wraps a message in an XML document with recipient, sender, create time, type, a type-dependent
 * content element and the sequence as MsgId. It then frames the bytes behind an 8-byte header of
 * length, code 0x64 and serial. The constructor's sequence argument becomes serial, so the header
 * and MsgId always carry the same number.
 */
package com.cyroza.ecloud.protocol.packet;

import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public class SendXmlMessageRequest extends OutgoingMessage {

    private final String toUserName;
    private final String fromUserName;
    private final String msgType;
    private final String content;
    private final int createTime;

    public SendXmlMessageRequest(String toUserName, String fromUserName, String msgType,
                                 String content, int createTime, int sequence) {
        this.toUserName = toUserName;
        this.fromUserName = fromUserName;
        this.msgType = msgType;
        this.content = content;
        this.createTime = createTime;
        this.serial = sequence;
        this.code = 0x64;

    }

    @Override
    public byte[] encode() {
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        sb.append("<ToUserName>").append(escapeXml(toUserName)).append("</ToUserName>");
        sb.append("<FromUserName>").append(escapeXml(fromUserName)).append("</FromUserName>");
        sb.append("<CreateTime>").append(createTime).append("</CreateTime>");
        sb.append("<MsgType>").append(escapeXml(msgType)).append("</MsgType>");

        // Only text and image add an element, as Content and PicUrl; other types send no content.
        // A null msgType throws here.
        if (msgType.equals("text")) {
            sb.append("<Content><![CDATA[").append(escapeCdata(content)).append("]]></Content>");
        } else if (msgType.equals("image")) {
            sb.append("<PicUrl><![CDATA[").append(escapeCdata(content)).append("]]></PicUrl>");
        }

        sb.append("<MsgId>").append(serial).append("</MsgId>");

        byte[] contentBytes = sb.toString().getBytes();

        length = 8 + contentBytes.length;
        body = new byte[length];
        byte[] tmp = new byte[4];

        //write length
        writeShort(length, tmp);
        System.arraycopy(tmp, 0, body, 0, 2);

        //write tag
        writeShort(code, tmp);
        System.arraycopy(tmp, 0, body, 2, 2);

        //write sequence
        writeInt(serial, tmp);
        System.arraycopy(tmp, 0, body, 4, 4);

        //write content
        System.arraycopy(contentBytes, 0, body, 8, contentBytes.length);

        return body;
    }

    private static String escapeXml(String s) {
        if (s == null) return null;
        // & is replaced first so the entities added after it stay intact: a<b becomes a&lt;b, not
        // a&amp;lt;b.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String escapeCdata(String s) {
        if (s == null) return null;
        // This ends the CDATA section after ]] and opens a new one for >, so a]]>b is read back as
        // a]]>b.
        return s.replace("]]>", "]]]]><![CDATA[>");
    }
}
