/*
 * Encodes a code 0x45 frame with a 500-byte block of item ids and types, then count, two 64-bit
 * times, kind, type and level, 300 zero bytes and a 2-byte tail length. The tail depends on type:
 * 0 carries the content bytes, 7 carries pageNo, senderName, 7 bytes of receiverName and a 50-byte
 * content field, and any other type carries pageNo, senderName and a clipped receiverName.
 * setSender must be called before encode whenever type is not 0, because those branches call
 * getBytes on the sender and receiver names. The timestamp is written into the frame and is also
 * what getBroadcastId returns.
 */
package com.cyroza.ecloud.protocol.packet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyroza.ecloud.b.protocol.ByteUtils;
import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public final class FileTransferPacket extends OutgoingMessage {

    private JSONArray items;
    private int count;
    private long time;
    private int kind, type;
    private int level;
    /**
     * Written at offset 528 and returned unchanged by getBroadcastId.
     */
    private long timestamp;
    private int pageNo;
    private String senderName;
    private String receiverName;
    private final int userId;
    private String content;

    public FileTransferPacket(int userId, JSONArray items, int count,
                              long time, int kind, int type, int level,
                              long timestamp,String content) {
        this.code = 0x45;
        this.userId = userId;
        this.items = items;
        this.count = count;
        this.time = time;
        this.kind = kind;
        this.type = type;
        this.level = level;
        this.timestamp = timestamp;
        this.content=content;
    }

    public long getBroadcastId() {
        return this.timestamp;
    }

    /**
     * Supplies the values that the type 7 and fallback branches of encode read; a type 0 frame
     * never uses them.
     */
    public void setSender(int pageNo, String senderName, String receiverName) {
        this.pageNo = pageNo;
        this.senderName = senderName;
        this.receiverName = receiverName;
    }

    @Override
    public byte[] encode() {
        byte[] data = content.getBytes();
        // padd counts the tail bytes after the 2-byte padd field, and length is always padd + 842.
        // For example, a 5-byte content at type 0 gives padd 15 and length 857. Because the fixed
        // part ends at 838, each branch leaves its last 4 bytes zero.
        int padd = data.length;
        if (type == 0) {
            padd += 10;
            length = padd + 842;
        } else if(type == 7) {
            length = 1004;
            padd=162;
        }else{
            length = 1188;
            padd=346;
        }
        body = new byte[length];

        int offcet = 0;
        byte[] b = new byte[4];

        writeShort(length, b);
        System.arraycopy(b, 0, body, offcet, 2);
        offcet += 2;
        writeShort(code, b);
        System.arraycopy(b, 0, body, offcet, 2);
        offcet += 2;
        writeInt(serial, b);
        System.arraycopy(b, 0, body, offcet, 4);
        offcet += 4;
        writeInt(userId, b);
        System.arraycopy(b, 0, body, offcet, 4);
        offcet += 4;

        // each item: 4-byte id followed by 1-byte type
        byte[] itemsBytes = new byte[500];
        // Each item takes 5 bytes, so at most 100 items fit; a 101st makes arraycopy throw. An
        // item whose id or type cannot be read as an int is logged and skipped without advancing
        // pos, so the next item takes its place.
        int pos = 0;
        for (int index = 0; index < this.items.length(); index++) {
            try {
                JSONObject item = (JSONObject) this.items.get(index);
                int id = item.getInt("id");
                int itemType = item.getInt("type");

                writeInt(id, b);
                System.arraycopy(b, 0, itemsBytes, pos, 4);
                pos += 4;

                byte[] itemTypeBytes = {(byte) itemType};
                System.arraycopy(itemTypeBytes, 0, itemsBytes, pos, 1);
                pos += 1;

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The whole block is copied even when fewer items were written, and unused slots stay
        // zero.
        System.arraycopy(itemsBytes, 0, body, offcet, 500);
        offcet += 500;

        // The count is written as 2 bytes at offset 512; then come time at 514, kind at 522, type
        // at 526, level at 527 and timestamp at 528.
        writeShort(this.count, b);
        System.arraycopy(b, 0, body, offcet, 2);
        offcet += 2;

        byte[] timeStamp = ByteUtils.longToBytes(this.time);
        System.arraycopy(timeStamp, 0, body, offcet, 8);
        offcet += 8;

        writeInt(this.kind, b);
        System.arraycopy(b, 0, body, offcet, 4);
        offcet += 4;

        // type and level are cast to byte, so only their low 8 bits reach the frame.
        byte[] typeBytes = {(byte) this.type};
        System.arraycopy(typeBytes, 0, body, offcet, 1);
        offcet += 1;

        byte[] levelBytes = {(byte) this.level};
        System.arraycopy(levelBytes, 0, body, offcet, 1);
        offcet += 1;

        byte[] timestampBytes = ByteUtils.longToBytes(this.timestamp);
        System.arraycopy(timestampBytes, 0, body, offcet, 8);
        offcet += 8;

        // The body is already zero after allocation, so this only moves offcet from 536 to 836.
        byte[] zeros = new byte[300];
        System.arraycopy(zeros, 0, body, offcet, 300);
        offcet += 300;

        // Written at 836, so the tail begins at 838.
        writeShort(padd, b);
        System.arraycopy(b, 0, body, offcet, 2);
        offcet += 2;
        if(type == 0) {
            byte[] cs = new byte[10];
            System.arraycopy(cs, 0, body, offcet, cs.length);
            offcet += cs.length;

            // The content follows the 10 zero bytes, starting at 848.
            System.arraycopy(data, 0, body, offcet, data.length);
            offcet += data.length;


        }else if(type == 7){
            writeInt(pageNo, b);
            System.arraycopy(b, 0, body, offcet, 4);
            offcet += 4;

            // senderName must encode to at most 101 bytes, or arraycopy throws.
            byte[] senderNameField = new byte[101];
            byte[] senderNameBytes = senderName.getBytes();
            System.arraycopy(senderNameBytes, 0, senderNameField, 0, senderNameBytes.length);
            System.arraycopy(senderNameField, 0, body, offcet, senderNameField.length);
            offcet += senderNameField.length;


            // Exactly 7 bytes are copied, so a receiverName shorter than 7 bytes makes arraycopy
            // throw and a longer one is cut. 4 + 101 + 7 + 50 gives the 162 bytes recorded in
            // padd.
            byte[] tail = receiverName.getBytes();
            System.arraycopy(tail, 0, body, offcet, 7);
            offcet += 7;

            // content must fit 50 bytes here, unlike type 0, where its full length sets the frame
            // size.
            byte[] contentField = new byte[50];
            byte[] contentBytes = content.getBytes();
            System.arraycopy(contentBytes, 0, contentField, 0, contentBytes.length);
            System.arraycopy(contentField, 0, body, offcet, contentField.length);
            offcet += contentField.length;

        }else {
            writeInt(pageNo, b);
            System.arraycopy(b, 0, body, offcet, 4);
            offcet += 4;

            byte[] senderNameField = new byte[301];
            byte[] senderNameBytes = senderName.getBytes();
            System.arraycopy(senderNameBytes, 0, senderNameField, 0, senderNameBytes.length);
            System.arraycopy(senderNameField, 0, body, offcet, senderNameField.length);
            offcet += senderNameField.length;


            byte[] tail = receiverName.getBytes();
            // The copy is clipped to what remains, which is 1188 - 1143 = 45 bytes, so a longer
            // receiverName is cut.
            int tailLength = Math.min(tail.length, body.length - offcet);
            System.arraycopy(tail, 0, body, offcet, tailLength);
            offcet += tailLength;

        }
        return body;
    }
}
