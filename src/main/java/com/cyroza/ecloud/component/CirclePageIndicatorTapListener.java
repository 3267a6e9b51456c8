/*
 * Turns taps on the indicator's dot row into page changes.
 */
package com.cyroza.ecloud.component;

import android.view.GestureDetector;
import android.view.MotionEvent;

class CirclePageIndicatorTapListener extends GestureDetector.SimpleOnGestureListener {
	
	final CirclePageIndicator indicator;
	CirclePageIndicatorTapListener(CirclePageIndicator indicatorarg) {
		this.indicator = indicatorarg;
	
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Slots are two radii wide: with radius 10, x 45 gives slot 2, which is page 1; odd slots
		// are the gaps between dots and are ignored.
		int index = (int) e.getX()/indicator.radius/2;
		if( index%2==0 )
		indicator.viewPager.setCurrentItem(index/2);
		return super.onSingleTapUp(e);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}
	
	

}
