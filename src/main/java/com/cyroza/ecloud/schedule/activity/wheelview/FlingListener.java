/*
 * Gesture callbacks for WheelScroller. A fling starts the shared Scroller from y 0 and posts
 * message 0 so that ScrollHandler steps the animation; plain scroll events are consumed and do
 * nothing.
 */
package com.cyroza.ecloud.schedule.activity.wheelview;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingListener extends GestureDetector.SimpleOnGestureListener
{

	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY)
	{
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY)
	{
		scroller.lastScrollY = 0;
		// Negating velocityY keeps a fling moving the same way as a drag: an upward swipe
		// (negative velocity) gives positive Scroller travel, which ScrollHandler turns into
		// negative deltas.
		scroller.scroller.fling(0, scroller.lastScrollY, 0, (int) (-velocityY), 0, 0,
				0x80000001, 0x7fffffff);
		scroller.sendMessage(0);
		return true;
	}

	FlingListener(WheelScroller scroller)
	{
		super();
		this.scroller = scroller;
	}

	private final WheelScroller scroller;

}
