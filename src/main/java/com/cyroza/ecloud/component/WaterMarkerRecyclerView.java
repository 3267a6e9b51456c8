/*
 * A RecyclerView that returns false from dispatchTouchEvent without dispatching, so neither it nor
 * its children handle touches and each gesture goes unclaimed to whatever the parent does next.
 */
package com.cyroza.ecloud.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class WaterMarkerRecyclerView extends RecyclerView {


    public WaterMarkerRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WaterMarkerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterMarkerRecyclerView(Context context) {
        super(context);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }
}
