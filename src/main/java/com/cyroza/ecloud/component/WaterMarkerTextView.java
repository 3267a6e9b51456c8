/*
 * A TextView measured into a larger box and drawn turned 45 degrees counter-clockwise, so its text
 * runs diagonally across the box.
 */
package com.cyroza.ecloud.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class WaterMarkerTextView extends TextView {

    public WaterMarkerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WaterMarkerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterMarkerTextView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width becomes measured width plus height and height 0.7 of that: 200x40 text gives a
        // 240x168 box, room for the turned text.
        setMeasuredDimension( (getMeasuredWidth() + getMeasuredHeight()) , (int) ((getMeasuredWidth() + getMeasuredHeight()) * 0.7) )    ;
    }

    @Override
	protected void onDraw(Canvas canvas) {
        // The pivot sits at 4/7 of the width and 1/7 of the height, (137, 24) for a 240x168 box.
        canvas.rotate(-45, getMeasuredWidth()* 4 / 7, getMeasuredHeight() / 7);
        super.onDraw(canvas);
	}
}
