/*
 * Reports height changes of the chat layout to the activity's message handler. Message 0 is sent
 * when the old height differs from the one last recorded, and message 1 when it is larger; an old
 * height of 0 is ignored.
 */
package com.cyroza.ecloud.im.activity;

import com.cyroza.ecloud.component.ChatRelativeLayout;

class YhwyKeyboardListener implements ChatRelativeLayout.OnSizeChangedListener {
	final YhwyChatActivity activity;

	YhwyKeyboardListener(YhwyChatActivity activity) {
		this.activity = activity;
		lastHeight = 0;
	}

	private int lastHeight;

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (oldh != 0) {
			if (oldh != lastHeight) {
				activity.messageHandler.sendEmptyMessage(0);
			}
			// Example: with lastHeight 0 and oldh 800 both 0 and 1 are sent; a later oldh of 500
			// sends only 0.
			if (oldh > lastHeight) {
				activity.messageHandler.sendEmptyMessage(1);
			}
			lastHeight = oldh;
		}
	}

}
