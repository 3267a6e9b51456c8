/*
 * Ties the introduction countdown to ViewPager page selection and ignores scroll events. pageCount
 * must equal the number of pages, or the last page will not be recognised.
 */
package com.cyroza.ecloud;

import android.support.v4.view.ViewPager;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class IntroducePageChangeListener implements ViewPager.OnPageChangeListener {
    final IntroduceActivity activity;
    private final int pageCount;

    IntroducePageChangeListener(IntroduceActivity activity, int pageCount) {
        this.activity = activity;
        this.pageCount = pageCount;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // Run the countdown only while the last page is shown
    @Override
    public void onPageSelected(int position) {
        NBSEventTraceEngine.onPageSelectedEnter(position, this);
        // For example, with pageCount 4, selecting position 3 starts the timer and moving back to
        // position 2 cancels it. Returning to position 3 starts it again from its full duration.
        if (position == this.pageCount - 1) {
            this.activity.countDownTimer.start();
        } else {
            this.activity.countDownTimer.cancel();
        }
        NBSEventTraceEngine.onPageSelectedExit();
    }
}
