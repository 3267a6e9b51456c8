/*
 * Replaces ChatActivity's static microphone icon with the animated view and starts the microphone
 * animation. The AnimationDrawable is stored in chatActivity.animationDrawable, where code holding
 * the activity can reach it.
 */
package com.cyroza.ecloud.im.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.cyroza.ecloud.R;

class MicAnimationRunnable implements Runnable {
	final ChatActivity chatActivity;

	MicAnimationRunnable(ChatActivity chatActivity) {
		this.chatActivity = chatActivity;
	}

	@Override
	public void run() {
		chatActivity.voiceAnimView.setVisibility(View.VISIBLE);
		chatActivity.voiceIconView.setVisibility(View.GONE);
		chatActivity.voiceAnimView.setBackgroundResource(R.drawable.microphone_animation);
		// The background set just above must be an animation-list drawable for this cast to
		// succeed.
		chatActivity.animationDrawable = (AnimationDrawable) chatActivity.voiceAnimView.getBackground();
		chatActivity.animationDrawable.start();
	}
}
