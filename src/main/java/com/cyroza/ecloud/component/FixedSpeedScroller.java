package com.cyroza.ecloud.component;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller that takes the same time for every page turn, whatever the distance; set into a
 * ViewPager in place of its own scroller.
 */
public class FixedSpeedScroller extends Scroller {

	private static final int DURATION = 500;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}
}
