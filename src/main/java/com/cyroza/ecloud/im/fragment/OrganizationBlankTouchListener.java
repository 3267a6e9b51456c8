/*
 * Shows the organization search mask on any touch of its view and returns false so the touch still
 * gets its normal handling.
 */
package com.cyroza.ecloud.im.fragment;

import android.view.MotionEvent;
import android.view.View;

class OrganizationBlankTouchListener implements View.OnTouchListener {
    final OrganizationFragment fragment;

    OrganizationBlankTouchListener(OrganizationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.fragment.showSearchMask();
        return false;
    }
}
