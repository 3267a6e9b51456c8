/*
 * Pre-draw listener that starts the view's frame animation before each draw pass, and lets that
 * draw go ahead by returning true.
 */
package com.cyroza.ecloud.component;

import android.view.ViewTreeObserver;

class FloatsPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final FloatsWindowView view;

    FloatsPreDrawListener(FloatsWindowView view) {
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        view.frameAnimation.start();
        return true;
    }

}
