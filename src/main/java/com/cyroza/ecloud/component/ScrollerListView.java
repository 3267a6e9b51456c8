package com.cyroza.ecloud.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 修改ListView onInterceptTouchEvent：横向滑动超过阈值时拦截事件
 */

public class ScrollerListView extends ListView {
	private float lastX;
	private float lastY;
	private float initialX;
	private float initialY;
	private int touchSlop;
	private int dragState;
	private final int STATE_IDLE = 0;
	private final int STATE_DRAGGING = 1;
	private float downX;
	public ScrollerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTouchSlop(attrs);
	}
	public ScrollerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTouchSlop(attrs);
	}
	
	private void initTouchSlop(AttributeSet attrs) {
		final ViewConfiguration vc = ViewConfiguration.get(getContext());
		touchSlop = vc.getScaledTouchSlop();
	}

	 /**
	  * listView拖动事件
	  */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Once horizontal travel from the press passes the touch slop, every later event is
		// intercepted until the gesture ends, so child views stop receiving it. Vertical movement
		// is left to ListView's own intercept logic.
		boolean intercept = true;
		final int action = e.getAction();
		// While dragging, moves are intercepted at once without checking the distance again.
		if (action == MotionEvent.ACTION_MOVE && dragState != STATE_IDLE) {
			return intercept;
		}
		final float x = e.getX();
		e.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			//记录按下位置
			downX = x;
			dragState = STATE_IDLE;
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			//手势释放或者取消
			dragState = STATE_IDLE;
			break;

		case MotionEvent.ACTION_MOVE:
			//用户滑动listview视图
			int deltaX = (int) Math.abs(downX - x);
			if (deltaX > touchSlop) {
				dragState = STATE_DRAGGING;
			}
			break;
		}
		if (dragState != STATE_DRAGGING) {
			intercept = super.onInterceptTouchEvent(e);
		}
		return intercept;
	}
	
}
