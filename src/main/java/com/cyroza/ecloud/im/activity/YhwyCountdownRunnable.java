/*
 * Ticks once per second while a voice message is recorded in the Yhwy chat, rescheduling itself on
 * the static talkTimerHandler. From ten seconds left it shows the countdown, and at sixty ticks it
 * hides it and calls finishTalk.
 */
package com.cyroza.ecloud.im.activity;

import android.view.View;

class YhwyCountdownRunnable implements Runnable {
	final YhwyChatActivity activity;

	YhwyCountdownRunnable(YhwyChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Rescheduling comes first, so the next tick is already queued when finishTalk runs.
		YhwyChatActivity.talkTimerHandler.postDelayed(activity.talkTimerTask,
				1000);
		activity.talkTicks += 1;
		int remainingTicks = 60 - activity.talkTicks;
		if (remainingTicks <= 10) {
			activity.voiceTimeText.setVisibility(View.VISIBLE);
			activity.voiceMaskImage.setVisibility(View.VISIBLE);
			activity.voiceTimeText.setText(String.valueOf(remainingTicks));
		}

		if (remainingTicks == 0) {
			activity.voiceTimeText.setVisibility(View.INVISIBLE);
			activity.voiceMaskImage.setVisibility(View.INVISIBLE);
			activity.finishTalk(activity.talkTicks);
		}
	}
}
