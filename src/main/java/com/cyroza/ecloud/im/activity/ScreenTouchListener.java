/*
 * Shows the search mask on every touch of the view, including moves and releases, while the event
 * still passes on to the view's own handling.
 */
package com.cyroza.ecloud.im.activity;

import android.view.MotionEvent;
import android.view.View;

class ScreenTouchListener implements View.OnTouchListener {

    final ContactSelectActivity activity;

    ScreenTouchListener(ContactSelectActivity contactSelectActivity) {
        activity = contactSelectActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.showSearchMask();
        // return false可以使其他监听也会触发
        return false;
    }
}
