/*
 * Applies WheelScroller events to a WheelView's package-visible state. It tracks isScrolling,
 * feeds scroll deltas to doScroll, and on finish resets scrollOffset and redraws the view.
 */
package com.cyroza.ecloud.schedule.activity.wheelview;

class WheelScrollBridge implements WheelScroller.ScrollingListener
{

	public void onStarted()
	{
		wheelView.isScrolling = true;
		wheelView.onScrollStarted();
	}

	public void onScroll(int distance)
	{
		wheelView.doScroll(distance);
		int height = wheelView.getHeight();
		// The offset is capped at one view height in either direction; with height 200, an offset
		// of 250 becomes 200 and the animation stops.
		if (wheelView.scrollOffset > height)
		{
			wheelView.scrollOffset = height;
			wheelView.scroller.stopScrolling();
		} else if (wheelView.scrollOffset < -height)
		{
			wheelView.scrollOffset = -height;
			wheelView.scroller.stopScrolling();
		}
	}

	public void onFinished()
	{
		if (wheelView.isScrolling)
		{
			wheelView.onScrollFinished();
			wheelView.isScrolling = false;
		}
		wheelView.scrollOffset = 0;
		wheelView.invalidate();
	}

	public void onJustify()
	{
		// Offsets of 1 px or less are left alone; larger ones are animated away by scrolling that
		// distance over the default 400 ms.
		if (Math.abs(wheelView.scrollOffset) > 1)
		{
			wheelView.scroller.startScroll(wheelView.scrollOffset, 0);
		}
	}

	WheelScrollBridge(WheelView wheelView)
	{
		this.wheelView = wheelView;
	}

	final WheelView wheelView;

}
