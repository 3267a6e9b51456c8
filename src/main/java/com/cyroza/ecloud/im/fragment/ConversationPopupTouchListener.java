/*
 * Watches touches on the conversation popup and closes it only for touches that land outside.
 */
package com.cyroza.ecloud.im.fragment;

import android.view.MotionEvent;
import android.view.View;

class ConversationPopupTouchListener implements View.OnTouchListener {
    final ConversationFragment fragment;

    ConversationPopupTouchListener(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A touch outside the popup closes it
        if (motionEvent.getAction() != MotionEvent.ACTION_OUTSIDE) {
            // Other touches return false so the popup's own views still handle them.
            return false;
        }
        this.fragment.popupMenu.dismiss();
        // Returning true consumes the outside touch.
        return true;
    }
}
