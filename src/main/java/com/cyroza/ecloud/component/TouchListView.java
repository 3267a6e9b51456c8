/*
 * A ListView that tells an optional listener about each first-finger press before ListView handles
 * the event, leaving scrolling and clicks unchanged.
 */
package com.cyroza.ecloud.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class TouchListView extends ListView {

	private OnTouchEventListener touchEventListener;

	public TouchListView(Context context) {

		super(context);
	}

	public TouchListView(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public TouchListView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// getAction is unmasked, so a later finger's ACTION_POINTER_DOWN never matches and only
		// the first press is reported.
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			if (touchEventListener != null) {
				touchEventListener.onTouchDown();
			}
			

		}

		return super.onTouchEvent(ev);
	}

	public void setTouchEventListener(OnTouchEventListener listener) {

		this.touchEventListener = listener;
	}

	public interface OnTouchEventListener {

		public void onTouchDown();
	}
}
