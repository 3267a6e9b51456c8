/*
 * Parses an account-detail reply and hands the result code and an AccountDetail to the session
 * callback's sendR. parseMessage must run before handle. It lets the base class fill body, then
 * reads and discards a 2-byte field and reads a 4-byte result code. Only when that code is 0 does
 * it walk a fixed layout: six single bytes, three pairs of 100-byte and 21-byte text fields, then
 * three 4-byte integers. On a nonzero code, handle still sends the empty AccountDetail created
 * with the field.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.model.AccountDetail;

public class AccountInfoResponse extends IncomingMessage{

    private int resultCode;
    /**
     * Created eagerly so handle never passes null, even when the result code is nonzero and
     * nothing was parsed.
     */
    private AccountDetail accountDetail = new AccountDetail();

    @Override
    public void handle(Session session) {
        session.getCallback().sendR(resultCode, accountDetail);
    }

    @Override
    public void parseMessage(byte[] message) {
        super.parseMessage(message);

        // Four bytes long but also used for the 2-byte read below, which only overwrites the first
        // two bytes.
        byte[] tmp = new byte[4];
        System.arraycopy(body, 0, tmp, 0, 2);
        readShort(tmp);

        System.arraycopy(body, 2, tmp, 0, 4);
        resultCode = readInt(tmp);
        if (resultCode == 0) {
            // Bytes 6 to 11 are stored raw, one per field, with no conversion.
            accountDetail.code1 = body[6];
            accountDetail.code2 = body[7];
            accountDetail.code3 = body[8];
            accountDetail.code4 = body[9];
            accountDetail.code5 = body[10];
            accountDetail.code6 = body[11];

            // Text fields start right after the six single bytes and are fixed-width; trim()
            // strips padding, including zero bytes, since it removes every char at or below a
            // space.
            int offset = 12;
            byte[] sessionUrlBuff = new byte[100];
            byte[] sessionFileBuff = new byte[21];
            System.arraycopy(body, offset, sessionUrlBuff, 0, sessionUrlBuff.length);
            accountDetail.text1 = new String(sessionUrlBuff).trim();

            // Running offsets are 112, 133, 233, 254 and 354 for the remaining text fields, then
            // 375, 379 and 383 for the three integers.
            offset = offset + sessionUrlBuff.length;
            System.arraycopy(body, offset, sessionFileBuff, 0, sessionFileBuff.length);
            accountDetail.text2 = new String(sessionFileBuff).trim();

            offset = offset + sessionFileBuff.length;
            byte[] noticeUrlBuff = new byte[100];
            System.arraycopy(body, offset, noticeUrlBuff, 0, noticeUrlBuff.length);
            accountDetail.text3 = new String(noticeUrlBuff).trim();

            offset = offset + noticeUrlBuff.length;
            byte[] noticeFileBuff = new byte[21];
            System.arraycopy(body, offset, noticeFileBuff, 0, noticeFileBuff.length);
            accountDetail.text4 = new String(noticeFileBuff).trim();

            offset = offset + noticeFileBuff.length;
            byte[] recordUrlBuff = new byte[100];
            System.arraycopy(body, offset, recordUrlBuff, 0, recordUrlBuff.length);
            accountDetail.text5 = new String(recordUrlBuff).trim();

            offset = offset + recordUrlBuff.length;
            byte[] recordFileBuff = new byte[21];
            System.arraycopy(body, offset, recordFileBuff, 0, recordFileBuff.length);
            accountDetail.text6 = new String(recordFileBuff).trim();

            offset = offset + recordFileBuff.length;
            System.arraycopy(body, offset, tmp, 0, 4);
            accountDetail.num1 = readInt(tmp);

            offset = offset + 4;
            System.arraycopy(body, offset, tmp, 0, 4);
            accountDetail.num2 = readInt(tmp);

            offset = offset + 4;
            System.arraycopy(body, offset, tmp, 0, 4);
            accountDetail.num3 = readInt(tmp);

            // Ends at 387, the total number of body bytes this layout consumes.
            offset = offset + 4;
        }


    }
}
