/*
 * Switches the broadcast voice panel into its recording display. It shows the talk icon, hides the
 * delete icon, sets the microphone animation as the icon's background and starts it, keeping the
 * AnimationDrawable in activity.talkAnimation.
 */
package com.cyroza.ecloud.im.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.cyroza.ecloud.R;

class BroadcastVoiceAnimRunnable implements Runnable {
    final BroadcastChatActivity activity;

    BroadcastVoiceAnimRunnable(BroadcastChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.talkIcon.setVisibility(View.VISIBLE);
        activity.deleteTalkIcon.setVisibility(View.GONE);
        activity.talkIcon
                .setBackgroundResource(R.drawable.microphone_animation);
        // The cast holds only if microphone_animation is an animation-list drawable, since
        // getBackground returns the drawable just set.
        activity.talkAnimation = (AnimationDrawable) activity.talkIcon
                .getBackground();
        activity.talkAnimation.start();
    }
}
