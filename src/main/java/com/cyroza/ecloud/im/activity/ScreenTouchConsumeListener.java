/*
 * Touch listener that hides the soft keyboard on any touch and returns true, which consumes the
 * event so the view's own click handling gets nothing further.
 */
package com.cyroza.ecloud.im.activity;

import android.view.MotionEvent;
import android.view.View;

class ScreenTouchConsumeListener implements View.OnTouchListener {

    final ContactSelectActivity activity;

    ScreenTouchConsumeListener(ContactSelectActivity contactSelectActivity) {
        activity = contactSelectActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hideSoftKeyboard();
        return true;
    }
}
