/*
 * Drives a one-second tick while a voice message is recorded in the broadcast chat. Each run
 * reschedules itself and counts a tick. Once ten or fewer seconds remain it shows the countdown,
 * and at sixty ticks it hides the countdown and finishes the recording.
 */
package com.cyroza.ecloud.im.activity;

import android.view.View;

class BroadcastCountdownRunnable implements Runnable {
	final BroadcastChatActivity activity;

	BroadcastCountdownRunnable(BroadcastChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BroadcastChatActivity.recordHandler.postDelayed(activity.timerRunnable, 1000);
		activity.timerTicks += 1;
		// Example: after the 55th tick 5 is shown, and after the 60th tick the value is 0, which
		// ends the recording with 60 ticks.
		int remainingTicks = 60 - activity.timerTicks;
		if (remainingTicks <= 10) {
			activity.voiceTimeText.setVisibility(View.VISIBLE);
			activity.voiceMaskIcon.setVisibility(View.VISIBLE);
			activity.voiceTimeText.setText(String.valueOf(remainingTicks));
		}
		if (remainingTicks == 0) {
			activity.voiceTimeText.setVisibility(View.INVISIBLE);
			activity.voiceMaskIcon.setVisibility(View.INVISIBLE);
			activity.finishRecording(activity.timerTicks);
		}
	}
}
