package com.cyroza.ecloud.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows, for member grids placed inside a ScrollView; it does
 * not scroll by itself.
 */
public class MemberGridView extends GridView {

	public MemberGridView(Context context) {
		super(context);
	}

	public MemberGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MemberGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * AT_MOST with the largest size (the top two bits hold the mode) makes the grid measure every
	 * row.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
