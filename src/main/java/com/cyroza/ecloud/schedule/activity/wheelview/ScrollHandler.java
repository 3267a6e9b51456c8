/*
 * Steps WheelScroller's animation one message at a time. Each step advances the Scroller, passes
 * the pixel change to the listener and reposts itself until the animation is done; what 0 means a
 * scroll or fling, and 1 means a justify.
 */
package com.cyroza.ecloud.schedule.activity.wheelview;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler
{

	public void handleMessage(Message message)
	{
			scroller.scroller.computeScrollOffset();
			int currY = scroller.scroller.getCurrY();
			// The delta is the negated movement since the last step; lastScrollY 0 and currY 12
			// give -12.
			int delta = scroller.lastScrollY - currY;
			scroller.lastScrollY = currY;
			if (delta != 0)
				scroller.listener.onScroll(delta);
			if (Math.abs(currY - scroller.scroller.getFinalY()) < 1)
			{
				scroller.scroller.getFinalY();
				scroller.scroller.forceFinished(true);
			}
			// Once the animation is done, a finished scroll (0) chains into justify, which posts
			// 1, and a finished justify ends scrolling through finish().
			if (!scroller.scroller.isFinished())
				scroller.handler.sendEmptyMessage(message.what);
			else if (message.what == 0)
				scroller.justify();
			else
				scroller.finish();
	}

	ScrollHandler(WheelScroller scroller)
	{
		super();
		this.scroller = scroller;
	}

	final WheelScroller scroller;

}
