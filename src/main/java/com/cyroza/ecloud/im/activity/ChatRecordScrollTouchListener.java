/*
 * Shows the search mask on any touch and returns false, so the view still handles the touch, for
 * example to scroll.
 */
package com.cyroza.ecloud.im.activity;

import android.view.MotionEvent;
import android.view.View;

class ChatRecordScrollTouchListener implements View.OnTouchListener{
	final ChatContentRecordActivity activity;
	
	ChatRecordScrollTouchListener(ChatContentRecordActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.showSearchMask();
		return false;
	}
}
