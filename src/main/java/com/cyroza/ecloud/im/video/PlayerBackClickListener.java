/*
 * Back-button handler for VideoPlayerActivity that either closes the screen or restarts the clip,
 * depending on whether the video view reports playback as completed.
 */
package com.cyroza.ecloud.im.video;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class PlayerBackClickListener implements View.OnClickListener {
    final VideoPlayerActivity videoPlayerActivity;


    PlayerBackClickListener(VideoPlayerActivity activity) {
        this.videoPlayerActivity = activity;
    }

    public void onClick(View view) {
    	 NBSEventTraceEngine.onClickEventEnter(view, this);
        if(this.videoPlayerActivity.videoView.isPlaybackCompleted()) {
            this.videoPlayerActivity.finish();
        } else {
            this.videoPlayerActivity.overlayView.setVisibility(View.GONE);
            this.videoPlayerActivity.videoView.setDataSource(this.videoPlayerActivity.videoPath);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
