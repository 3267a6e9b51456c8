package com.cyroza.ecloud.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.b.session.SocketClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The installed version is the version string resource, 1.0.0. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest {

    @After
    public void reset() {
        Harness.server().offerUpgrade(null, "");
    }

    @Test
    public void onlyANumericallyHigherServerVersionNeedsAnUpdate() {
        assertTrue(needsUpdate("1.0.10"));
        assertTrue(needsUpdate("1.1.0"));
        assertFalse(needsUpdate("1.0.0"));
        assertFalse(needsUpdate("0.10.9"));
    }

    private boolean needsUpdate(String latest) {
        Context context = RuntimeEnvironment.getApplication();
        Harness.server().offerUpgrade(latest, "");
        SocketClient.getInstance().setToken("zhangsan");
        assertTrue(SocketClient.getInstance().login(context));
        return VersionChecker.getInstance().needsUpdate(context);
    }
}
