package com.cyroza.ecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyroza.ecloud.model.RangeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ECloudAppStatusTest {

    public static RangeModel status(int deviceType, int online) {
        RangeModel model = new RangeModel();
        model.setStart(deviceType);
        model.setEnd(online);
        return model;
    }

    @Test
    public void bit0ToBit3ReadTheEightsFoursTwosAndOnes() {
        ECloudApp app = ECloudApp.getInstance();
        // 5 = 0101
        assertFalse(app.isBit0(5));
        assertTrue(app.isBit1(5));
        assertFalse(app.isBit2(5));
        assertTrue(app.isBit3(5));
        // 10 = 1010
        assertTrue(app.isBit0(10));
        assertFalse(app.isBit1(10));
        assertTrue(app.isBit2(10));
        assertFalse(app.isBit3(10));
    }

    @Test
    public void presenceIsKeptUntilOfflineOrClearedAndUnknownUsersReadZero() {
        ECloudApp app = ECloudApp.getInstance();
        assertEquals(0, app.getEnd(101));
        app.putStatus(101, status(2, 1));
        app.putStatus(102, status(1, 2));
        assertEquals(2, app.getStart(101));
        assertEquals(1, app.getEnd(101));

        // status 3 (like 0) is offline: the entry goes
        app.putStatus(101, status(2, 3));
        assertEquals(0, app.getStart(101));
        assertEquals(0, app.getEnd(101));

        app.clearStatusMap();
        assertEquals(0, app.getEnd(102));
    }

    @Test
    public void userWhoseHideTypeHasBit1ReadsOffline() {
        ECloudApp app = ECloudApp.getInstance();
        app.putStatus(101, status(2, 1));
        app.getIdIdMap().put(101, 1);
        assertEquals(1, app.getEnd(101));
        app.getIdIdMap().put(101, 4);
        assertEquals(0, app.getStart(101));
        assertEquals(0, app.getEnd(101));
    }
}
