/*
 * Scrolls selectedScrollView as far right as it goes through fullScroll(FOCUS_RIGHT). As a
 * Runnable it can be posted to run after pending layout.
 */
package com.cyroza.ecloud.im.activity;

import android.widget.ScrollView;

class ScrollToBottomRunnable implements Runnable {

    final ContactSelectActivity activity;

    ScrollToBottomRunnable(ContactSelectActivity contactSelectActivity) {
        activity = contactSelectActivity;
    }

    @Override
    public void run() {
        activity.selectedScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
    }

}
