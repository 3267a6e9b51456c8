package com.cyroza.ecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IntroduceActivityTest {

    @Test
    public void skipOpensLoginAndTheIntroductionIsNotShownAgain() {
        IntroduceActivity activity = Robolectric.setupActivity(IntroduceActivity.class);
        activity.findViewById(R.id.intro_skip).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.getSharedPreferences("SPLASH_041", 0).getBoolean("FIRST", true));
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
