package com.cyroza.ecloud.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.service.aidl.ICommunicationService;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The presence poll, as ECloudServiceConnection creates it, against a remote that records its updateIds calls. */
@RunWith(RobolectricTestRunner.class)
public class SyncTimerThreadTest {

    @Test
    public void aPollStartedAgainAfterAStopUpdatesTheIdsAgain() throws Exception {
        BlockingQueue<Object[]> updates = new LinkedBlockingQueue<>();
        ICommunicationService remote = (ICommunicationService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ICommunicationService.class }, (proxy, method, args) -> {
                    if (method.getName().equals("updateIds")) {
                        updates.add(args);
                    }
                    return null;
                });
        SyncTimerThread poll = new SyncTimerThread(remote, ECloudApp.getInstance());
        poll.start();
        poll.stopSync(); // as on logout
        poll.join(5000);
        assertFalse(poll.isAlive());

        // mode 2 as the organization tab asks; user 1002's status was never polled, so it is due at once
        int[] ids = { 1002 };
        poll.startSync(2, ids);
        assertArrayEquals(new Object[] { 2, ids }, updates.poll(10, TimeUnit.SECONDS));
        poll.stopSync();
    }
}
