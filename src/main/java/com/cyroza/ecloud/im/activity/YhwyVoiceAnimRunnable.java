/*
 * Starts the Yhwy voice recording display: it shows the talk image, hides the delete image, and
 * sets and starts the microphone animation, storing it in activity.talkAnimation.
 */
package com.cyroza.ecloud.im.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.cyroza.ecloud.R;

class YhwyVoiceAnimRunnable implements Runnable {
	final YhwyChatActivity activity;

	YhwyVoiceAnimRunnable(YhwyChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.talkImage.setVisibility(View.VISIBLE);
		activity.deleteTalkImage.setVisibility(View.GONE);
		activity.talkImage.setBackgroundResource(R.drawable.microphone_animation);
		// The cast holds only while microphone_animation is an animation-list drawable.
		activity.talkAnimation = (AnimationDrawable) activity.talkImage.getBackground();
		activity.talkAnimation.start();
	}
}
