/*
 * Hides the search box on any touch and returns true, which consumes the event so the touched view
 * does not handle it further.
 */
package com.cyroza.ecloud.im.activity;

import android.view.MotionEvent;
import android.view.View;

class ChatRecordTouchListener implements View.OnTouchListener{
	final ChatContentRecordActivity activity;
	
	ChatRecordTouchListener(ChatContentRecordActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.hideSearchBox();
		return true;
	}
}
