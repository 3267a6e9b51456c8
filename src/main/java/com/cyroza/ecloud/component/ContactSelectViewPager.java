package com.cyroza.ecloud.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The contact picker's two pages (the tree and the advanced search). The pages are switched by
 * the picker's buttons only, so a swipe does not turn them.
 */
public class ContactSelectViewPager extends ViewPager {

	public ContactSelectViewPager(Context context) {
		super(context);
	}

	public ContactSelectViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
