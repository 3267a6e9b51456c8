/*
 * Decodes a paged list of version entries. After a discarded 2-byte field and a 4-byte result
 * code, a success reply carries a page index, an item count, a 4-character decimal length, and
 * that many bytes of records starting at body offset 14. Each record has a 2-byte total length,
 * then a one-digit type, a two-character decimal title length, the title and a one-digit count.
 * handle passes the page index and the resulting VersionInfo list to sendVersionList.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.model.VersionInfo;

import java.util.ArrayList;

public class GroupListResponse extends IncomingMessage{

    private int resultCode;

    private int pageIndex;
    private int itemCount;

    private ArrayList<VersionInfo> items;

    @Override
    public void handle(Session session) {
        MessengerFacade callback = session.getCallback();
        callback.sendVersionList(pageIndex, items);
    }

    @Override
    public void parseMessage(byte[] message) {
        super.parseMessage(message);
        // 数据体（包文体）
        byte[] tmp = new byte[4];
        System.arraycopy(body, 0, tmp, 0, 2);
        readShort(tmp);

        System.arraycopy(body, 2, tmp, 0, 4);
        resultCode = readInt(tmp);
        // Allocated before the result check so a failure reply still delivers an empty, non-null
        // list.
        items = new ArrayList<>();
        if (resultCode == 0) {
            System.arraycopy(body, 6, tmp, 0, 2);
            pageIndex = readShort(tmp);

            System.arraycopy(body, 8, tmp, 0, 2);
            itemCount = readShort(tmp);

            // 长度以文本形式存放
            byte[] lengthBytes = new byte[4];
            System.arraycopy(body, 10, lengthBytes, 0, 4);
            // The length is ASCII text: "0042" or " 42" both give 42, and non-digit text throws
            // NumberFormatException.
            int length = Integer.parseInt(new String(lengthBytes).trim());

            byte[] array = new byte[length];
            System.arraycopy(body, 14, array, 0, array.length);

            int offset = 0;
            for (int i = 0; i < itemCount; i++) {
                System.arraycopy(array, offset, tmp, 0, 2);
                int intValue = readShort(tmp);

                offset = offset + 2;
                // The record length counts its own 2-byte prefix, so a value of 10 means 8 payload
                // bytes and the next record starts 10 bytes later.
                byte[] bytes = new byte[intValue - 2];
                System.arraycopy(array, offset, bytes, 0, bytes.length);
                offset = offset + bytes.length;

                System.arraycopy(bytes, 0, tmp, 0, 1);
                // Subtracting 48, the code of '0', turns an ASCII digit into its value: '3'
                // becomes 3.
                int version = tmp[0] - 48;

                byte[] titleLengthBytes = new byte[2];
                System.arraycopy(bytes, 1, titleLengthBytes, 0, 2);
                int titleLength = Integer.parseInt(new String(titleLengthBytes).trim());

                byte[] titleBytes = new byte[titleLength];
                System.arraycopy(bytes, 3, titleBytes, 0, titleBytes.length);
                String title = new String(titleBytes).trim();

                // The count digit follows the title, e.g. at index 8 when the title length is 5.
                System.arraycopy(bytes, titleBytes.length + 3, tmp, 0, 1);
                int count = tmp[0] - 48;

                VersionInfo versionInfo = new VersionInfo();
                versionInfo.setType(version);
                versionInfo.setName(title);
                versionInfo.setCount(count);
                items.add(versionInfo);
            }

        }
    }
}
