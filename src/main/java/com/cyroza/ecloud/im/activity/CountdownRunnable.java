/*
 * Counts a sixty-second limit for ChatActivity, one second per tick. Each run increments
 * elapsedSeconds and shows the remaining seconds during the last ten. At zero it hides the
 * countdown and calls handleCountdownEnd.
 */
package com.cyroza.ecloud.im.activity;

import android.text.format.DateUtils;
import android.view.View;

class CountdownRunnable implements Runnable {
	final ChatActivity activity;

	CountdownRunnable(ChatActivity chatActivity) {
		activity = chatActivity;
	}

	@Override
	public void run() {
		// The next tick is queued before any other work, so the loop keeps running until
		// countdownRunnable is removed from countdownHandler. Nothing in run() stops it.
		ChatActivity.countdownHandler.postDelayed(activity.countdownRunnable, DateUtils.SECOND_IN_MILLIS);
		activity.elapsedSeconds++;
		// Example: on the 50th tick elapsedSeconds is 50 and nFmt is 10, so the countdown first
		// becomes visible showing 10; on the 60th, nFmt is 0 and the countdown ends.
		int nFmt = 60 - activity.elapsedSeconds;
		if(nFmt <= 10) {
			activity.countdownText.setVisibility(View.VISIBLE);
			activity.countdownLayout.setVisibility(View.VISIBLE);
			activity.countdownText.setText(String.valueOf(nFmt));
		}
		if(nFmt == 0) {
			activity.countdownText.setVisibility(View.INVISIBLE);
			activity.countdownLayout.setVisibility(View.INVISIBLE);
			activity.handleCountdownEnd(activity.elapsedSeconds);
		}
	}
}
