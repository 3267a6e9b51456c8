/*
 * Infers soft-keyboard visibility from ChatRelativeLayout height changes. A shrink sets
 * ChatActivity.keyboardShown and a grow clears it. keyboardHandler gets message 0 when oldh
 * differs from the last recorded height, and message 1 when it exceeds it.
 */
package com.cyroza.ecloud.im.activity;

import android.util.Log;

import com.cyroza.ecloud.component.ChatRelativeLayout;

class KeyboardLayoutListener implements ChatRelativeLayout.OnSizeChangedListener {
	final ChatActivity chatActivity;
	private int lastHeight;

	KeyboardLayoutListener(ChatActivity chatActivity) {
		this.chatActivity = chatActivity;
		this.lastHeight = 0;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		Log.i("ChatActivity", "h=" + h + "-----oldh=" + oldh);
		if (h < oldh) {
			chatActivity.keyboardShown = true;
		} else {
			chatActivity.keyboardShown = false;
		}
		// An oldh of 0 is skipped, so lastHeight only records real heights. Example: lastHeight
		// 800 and oldh 1200 send both 0 and 1, then lastHeight becomes 1200.
		if (oldh != 0) {
			if (oldh != lastHeight) {
				chatActivity.keyboardHandler.sendEmptyMessage(0);
			}
			if (oldh > lastHeight) {
				chatActivity.keyboardHandler.sendEmptyMessage(1);
			}
			lastHeight = oldh;
		}
	}
}
