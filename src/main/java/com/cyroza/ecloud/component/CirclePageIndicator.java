package com.cyroza.ecloud.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 圆点页码指示器: one dot per page of the attached ViewPager, the filled dot following the pager
 * while it is dragged. Dots and the gaps between them are one diameter wide each. start() turns
 * the pages every duration milliseconds until stopAutoScroll().
 */
public class CirclePageIndicator extends View {

	float pageOffset;
	int pageCount;
	ViewPager viewPager;
	Handler handler = new CirclePageIndicatorHandler(this);
	int duration = 4000;
	int radius = 8;

	private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector gestureDetector;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		normalPaint.setColor(0x88ffffff);
		selectedPaint.setColor(Color.WHITE);
		gestureDetector = new GestureDetector(context, new CirclePageIndicatorTapListener(this));
	}

	public void setRadius(int radius) {
		this.radius = radius;
		invalidate();
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Follows the pager: drags arrive as message 0 with the float offset, page changes as message
	 * 1 with the page index.
	 */
	public void attach(ViewPager pager, int count) {
		this.viewPager = pager;
		this.pageCount = count;
		this.pageOffset = pager.getCurrentItem();
		requestLayout();
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				handler.obtainMessage(0, Float.valueOf(position + positionOffset)).sendToTarget();
			}

			@Override
			public void onPageSelected(int position) {
				handler.obtainMessage(1, Integer.valueOf(position)).sendToTarget();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		invalidate();
	}

	public void start() {
		handler.removeMessages(2);
		handler.sendEmptyMessageDelayed(2, duration);
	}

	public void stopAutoScroll() {
		handler.removeMessages(2);
	}

	/**
	 * Wraps to the dots: pageCount dots and pageCount - 1 gaps, one diameter high.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = Math.max(pageCount * 2 - 1, 0) * radius * 2;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(radius * 2, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pageCount <= 0) {
			return;
		}
		int diameter = radius * 2;
		// From the left edge, as CirclePageIndicatorTapListener counts the slots.
		float left = radius;
		float cy = getHeight() / 2f;
		for (int i = 0; i < pageCount; i++) {
			canvas.drawCircle(left + i * 2 * diameter, cy, radius, normalPaint);
		}
		canvas.drawCircle(left + pageOffset * 2 * diameter, cy, radius, selectedPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tap listener indexes dots from the view's left edge.
		return viewPager != null && gestureDetector.onTouchEvent(event);
	}
}
