/*
 * Hides the organization search on any touch of its view and returns true, which consumes the
 * touch so no further handling follows.
 */
package com.cyroza.ecloud.im.fragment;

import android.view.MotionEvent;
import android.view.View;

class OrganizationTouchListener implements View.OnTouchListener {
    final OrganizationFragment fragment;

    OrganizationTouchListener(OrganizationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.fragment.hideSearch();
        return true;
    }
}
