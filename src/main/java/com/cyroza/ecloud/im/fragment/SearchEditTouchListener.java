package com.cyroza.ecloud.im.fragment;

import android.view.MotionEvent;
import android.view.View;

class SearchEditTouchListener implements View.OnTouchListener {
    final ConversationFragment fragment;

    SearchEditTouchListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Shows the mask and lets the box handle the touch too.
        this.fragment.showSearchMask();
        return false;
    }
}
