package com.cyroza.ecloud.component;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image for a floating window that plays its frame animation: android:src must be an
 * animation-list, which starts once the view is about to be drawn (it cannot start earlier, before
 * the view is attached).
 */
public class FloatsWindowView extends ImageView {

    AnimationDrawable frameAnimation;

    public FloatsWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameAnimation = (AnimationDrawable) getDrawable();
        getViewTreeObserver().addOnPreDrawListener(new FloatsPreDrawListener(this));
    }
}
