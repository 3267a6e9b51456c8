/*
 * Turns touch input and flings into scroll distances for a ScrollingListener. ACTION_MOVE deltas
 * go straight to the listener, while flings and animated scrolls run on the shared Scroller and
 * are stepped by ScrollHandler messages (0 for scroll, 1 for justify). When motion stops, justify
 * lets the listener start a settling scroll, and finish then reports the end. The scrolling flag
 * pairs each onStarted with one onFinished.
 */
package com.cyroza.ecloud.schedule.activity.wheelview;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class WheelScroller
{
	public static interface ScrollingListener
	{

		public abstract void onStarted();

		public abstract void onScroll(int distance);

		public abstract void onFinished();

		public abstract void onJustify();
	}

	public WheelScroller(Context context, ScrollingListener listener)
	{
		scrollMessage = 0;
		justifyMessage = 1;
		handler = new ScrollHandler(this);
		// gestureListener is already set here because field initializers run before the
		// constructor body.
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		this.listener = listener;
		this.context = context;
	}

	public void setInterpolator(Interpolator interpolator)
	{
		scroller.forceFinished(true);
		// Any running animation is dropped, and the new Scroller starts idle.
		scroller = new Scroller(context, interpolator);
	}

	/**
	 * Animates a scroll of distance pixels over time ms; time of 0 means the 400 ms default.
	 */
	public void startScroll(int distance, int time)
	{
		scroller.forceFinished(true);
		// The Scroller starts at y 0 and ScrollHandler measures deltas from lastScrollY, so both
		// must begin equal.
		lastScrollY = 0;
		int duration;
		if (time != 0)
			duration = time;
		else
			duration = DEFAULT_DURATION;
		scroller.startScroll(0, 0, 0, distance, duration);
		sendMessage(0);
		startScrolling();
	}

	public void stopScrolling()
	{
		scroller.forceFinished(true);
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		default:
			break;

		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			// Touching down halts any fling or justify animation and its pending steps, so the
			// finger takes over.
			scroller.forceFinished(true);
			removeMessages();
			break;

		case MotionEvent.ACTION_MOVE:
			int distance = (int) (event.getY() - lastTouchY);
			if (distance != 0)
			{
				startScrolling();
				listener.onScroll(distance);
				// lastTouchY moves only after a whole-pixel step, so sub-pixel motion adds up
				// instead of being lost to the int cast.
				lastTouchY = event.getY();
			}
			break;
		}
		// On ACTION_UP a handled fling leaves justify to ScrollHandler for when the fling ends;
		// otherwise the wheel is justified at once.
		if (!gestureDetector.onTouchEvent(event)
				&& event.getAction() == MotionEvent.ACTION_UP)
			justify();
		return true;
	}

	// Clears pending messages, then posts the given one
	void sendMessage(int what)
	{
		removeMessages();
		handler.sendEmptyMessage(what);
	}

	private void removeMessages()
	{
		handler.removeMessages(0);
		handler.removeMessages(1);
	}

	final void justify()
	{
		// onJustify may start a scroll that posts message 0; sendMessage(1) then replaces that
		// message, so the animation is stepped as a justify and ends in finish().
		listener.onJustify();
		sendMessage(1);
	}

	private void startScrolling()
	{
		// Keeps onStarted from repeating on every move event.
		if (!scrolling)
		{
			scrolling = true;
			listener.onStarted();
		}
	}

	void finish()
	{
		if (scrolling)
		{
			listener.onFinished();
			scrolling = false;
		}
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new FlingListener(this);
	private GestureDetector gestureDetector;
	WheelScroller.ScrollingListener listener;
	private Context context;
	Scroller scroller;
	private boolean scrolling;
	private float lastTouchY;
	private static final int DEFAULT_DURATION = 400;
	public static final int MSG_JUSTIFY = 1;
	private final int scrollMessage;
	private final int justifyMessage;
	Handler handler;
	/**
	 * Scroller y at the last ScrollHandler step; it is shared with FlingListener, and startScroll
	 * resets it to 0.
	 */
	int lastScrollY;

}
