/*
 * Detects a finger lifted over the right-hand compound drawable of the chat screen's EditText and
 * reacts with a toast, consuming that touch; every other touch is left to the view.
 */
package com.cyroza.ecloud.ec.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

class DrawableClickListener implements View.OnTouchListener {

    final PlatformChatActivity activity;
    final int stateEmpty;
    final int stateDown;
    final int stateMove;
    final int stateUp;

    DrawableClickListener(PlatformChatActivity activity) {
        this.activity = activity;
        this.stateEmpty = 0;
        this.stateDown = 1;
        this.stateMove = 2;
        this.stateUp = 3;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {// 在touch里面的方法主要是通过判断event，然后得到坐标位置，最后触发一些操作
        boolean isClick = false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 of getCompoundDrawables is the right drawable, so without one there is
            // nothing to hit.
            if (activity.editText.getCompoundDrawables()[2] != null) {
                // The drawable lies between the total-right-padding edge and the
                // plain-right-padding edge; for example, width 400, total padding 60 and padding
                // 10 accept x strictly between 340 and 390.
                isClick = event.getX() > (activity.editText.getWidth()
                        - activity.editText.getTotalPaddingRight())
                        && (event.getX() < ((activity.editText.getWidth() - activity.editText
                                .getPaddingRight())));
                if (isClick) {
                    Toast.makeText(activity.getApplicationContext(), "aaaa",
                            1000).show();
                    return true;
                }
            }
        }

        return false;
    }
}
