package com.cyroza.ecloud.im.fragment;

import android.view.MotionEvent;
import android.view.View;

class SearchMaskTouchListener implements View.OnTouchListener {
    final ConversationFragment fragment;

    SearchMaskTouchListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A touch on the mask leaves the search box; the touch is consumed.
        this.fragment.clearSearchFocus();
        return true;
    }
}
