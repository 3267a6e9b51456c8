/*
 * Handles touches on the knowledge popup by closing it on an outside touch and turning its arrow
 * icon back to the down state.
 */
package com.cyroza.ecloud.im.activity;

import android.view.MotionEvent;
import android.view.View;

import com.cyroza.ecloud.R;

class KnowledgeTouchListener implements View.OnTouchListener {
	KnowledgeTouchListener(ChatActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Action 4 is MotionEvent.ACTION_OUTSIDE, and returning true consumes it. A press (0,
		// ACTION_DOWN) only resets the arrow and lets the event through.
		if (event.getAction() == 4) {
			activity.knowledgePopup.dismiss();
			activity.setKnowledgeArrow(R.drawable.knowledge_down);
			return true;
		} else if (event.getAction() == 0) {
			activity.setKnowledgeArrow(R.drawable.knowledge_down);
		}
		return false;
	}

	final ChatActivity activity;
}
