package com.cyroza.ecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IntroduceActivityTest {

    private final Harness harness = new Harness();

    @After
    public void close() {
        harness.close();
    }

    @Test
    public void theFirstRunShowsTheIntroductionAndSkipLeadsToLogin() {
        harness.launch();
        assertTrue(harness.until(() -> harness.current() instanceof IntroduceActivity));
        harness.current().findViewById(R.id.intro_skip).performClick();
        assertTrue(harness.until(() -> harness.current() instanceof LoginActivity));
    }

    @Test
    public void onlyTheLastPageEndsTheIntroductionAfterItsCountdown() {
        IntroduceActivity activity = Robolectric.setupActivity(IntroduceActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.intro_pager);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());

        pager.setCurrentItem(3);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
