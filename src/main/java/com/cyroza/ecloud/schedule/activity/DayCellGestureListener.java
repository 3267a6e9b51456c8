package com.cyroza.ecloud.schedule.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DayCellGestureListener extends GestureDetector.SimpleOnGestureListener {
    final DateDayCell cell;

    DayCellGestureListener(DateDayCell cell) {
        super();
        this.cell = cell;
    }

    /**
     * A horizontal fling of more than 20 px counts: leftward calls onDayFlingLeft, rightward calls
     * onDayFlingRight. Returning true consumes the event.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        double distance = e1.getX() - e2.getX();
        if (distance > 20) {
            cell.listener.onDayFlingLeft();
        } else if (distance < -20) {
            cell.listener.onDayFlingRight();
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        cell.listener.onDayClick(cell);
        return true;
    }
}
