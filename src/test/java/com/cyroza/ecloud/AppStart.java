package com.cyroza.ecloud;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The README's start command: opens the app from its launcher to its first screen and saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final Harness harness = new Harness();

    @After
    public void close() {
        harness.close();
    }

    @Test
    public void opensToTheFirstScreen() {
        harness.launch();
        assertTrue(harness.until(() -> harness.current() instanceof IntroduceActivity));
        harness.screenshot("start");
    }
}
