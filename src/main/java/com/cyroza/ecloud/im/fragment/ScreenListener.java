package com.cyroza.ecloud.im.fragment;

import com.cyroza.ecloud.service.ScreenObserver;

/**
 * The status polling paused while the screen was off (MainScreenListener) is asked for again
 * when it comes back on.
 */
class ScreenListener implements ScreenObserver.ScreenListener {
    final ConversationFragment fragment;

    ScreenListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScreenOn() {
        this.fragment.sendUnreadIds(true, true);
    }

    @Override
    public void onScreenOff() {
    }
}
