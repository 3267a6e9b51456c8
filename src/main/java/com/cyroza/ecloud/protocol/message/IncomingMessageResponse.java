/*
 * Builds a map from ids to RangeModel tags out of four id groups, and handle passes that map to
 * sendMapOnly. Unlike its siblings, parseMessage reads the raw message from offset 0 without the
 * base parser. It reads four 2-byte counts at offsets 0, 2, 4 and 6, then each group's ids as
 * consecutive 4-byte integers from offset 8, in group order. Each group tags its ids with a fixed
 * start/end pair: (0,0), (3,1), (3,2) and (1,1).
 */
package com.cyroza.ecloud.protocol.message;

import android.util.Log;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.model.RangeModel;

import java.util.HashMap;

public class IncomingMessageResponse extends IncomingMessage {


    private int firstCount;
    private int secondCount;
    private int thirdCount;
    private int fourthCount;

    /**
     * Each array stays null when its count is zero or below, and the loops test for null to skip
     * such groups.
     */
    private int[] firstIds;
    private int[] secondIds;
    private int[] thirdIds;
    private int[] fourthIds;

    /**
     * Keyed by id, and put replaces any earlier entry, so an id listed in several groups keeps the
     * pair of the last group read.
     */
    private HashMap<Integer, RangeModel> records = new HashMap<Integer, RangeModel>();

    @Override
    public void handle(Session session) {
        MessengerFacade callback = session.getCallback();
        callback.sendMapOnly(records);
    }

    @Override
    public void parseMessage(byte[] message) {

        Log.i("IncomingMessage", String.format("收到消息功能-type-号：%d", Integer.valueOf(107)));


        byte[] tmp = new byte[4];
        System.arraycopy(message, 0, tmp, 0, 2);
        firstCount = readShort(tmp);
        if (firstCount > 0) {
            firstIds = new int[firstCount];
        }


        System.arraycopy(message, 2, tmp, 0, 2);
        secondCount = readShort(tmp);
        if (secondCount > 0) {
            secondIds = new int[secondCount];
        }


        System.arraycopy(message, 4, tmp, 0, 2);
        thirdCount = readShort(tmp);
        if (thirdCount > 0) {
            thirdIds = new int[thirdCount];
        }

        System.arraycopy(message, 6, tmp, 0, 2);
        fourthCount = readShort(tmp);
        if (fourthCount > 0) {
            fourthIds = new int[fourthCount];
        }

        // Example: counts 2, 1, 0, 0 put the first-group ids at offsets 8 and 12 and the
        // second-group id at 16.
        int offset = 8;

        if (firstIds != null) {
            for (int i = 0; i < firstIds.length; i++) {
                System.arraycopy(message, offset, tmp, 0, 4);
                firstIds[i] = readInt(tmp);
                offset = offset + 4;

                RangeModel model = new RangeModel();
                model.setEnd(0);
                model.setStart(0);

                records.put(firstIds[i], model);
            }
        }

        if (secondIds != null) {
            for (int i = 0; i < secondIds.length; i++) {
                System.arraycopy(message, offset, tmp, 0, 4);
                secondIds[i] = readInt(tmp);
                offset = offset + 4;

                RangeModel model = new RangeModel();
                model.setEnd(1);
                model.setStart(3);

                records.put(secondIds[i], model);
            }
        }

        if (thirdIds != null) {
            for (int i = 0; i < thirdIds.length; i++) {
                System.arraycopy(message, offset, tmp, 0, 4);
                thirdIds[i] = readInt(tmp);
                offset = offset + 4;

                RangeModel model = new RangeModel();
                model.setEnd(2);
                model.setStart(3);

                records.put(thirdIds[i], model);
            }
        }

        if (fourthIds != null) {
            for (int i = 0; i < fourthIds.length; i++) {
                System.arraycopy(message, offset, tmp, 0, 4);
                fourthIds[i] = readInt(tmp);
                offset = offset + 4;

                RangeModel model = new RangeModel();
                model.setEnd(1);
                model.setStart(1);

                records.put(fourthIds[i], model);
            }
        }
    }
}
