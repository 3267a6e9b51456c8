/*
 * Runnable whose only action is to have VideoActivity show its tip toast.
 */
package com.cyroza.ecloud.im.video;

class VideoActivityRefreshTask implements Runnable {
    final VideoActivity videoActivity;


    VideoActivityRefreshTask(VideoActivity activity) {
        this.videoActivity = activity;
    }

    public void run() {
        this.videoActivity.showTipToast();
    }
}
