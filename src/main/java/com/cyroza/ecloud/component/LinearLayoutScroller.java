package com.cyroza.ecloud.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling body of the picker's advanced search page; the page scrolls it to fold the filter
 * area away.
 */
public class LinearLayoutScroller extends ScrollView {

	public LinearLayoutScroller(Context context) {
		super(context);
	}

	public LinearLayoutScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
