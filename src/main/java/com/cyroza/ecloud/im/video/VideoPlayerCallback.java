/*
 * Control listener that keeps VideoPlayerActivity's clip playing: onCompleted, fired after the
 * player is prepared, starts it, and onRestart, fired at playback end, reloads the same path.
 */
package com.cyroza.ecloud.im.video;

class VideoPlayerCallback implements TextureVideoView.PlayerControlListener {
    final VideoPlayerActivity videoPlayerActivity;


    VideoPlayerCallback(VideoPlayerActivity activity) {
        this.videoPlayerActivity = activity;
    }

    public void onCompleted() {
        this.videoPlayerActivity.videoView.start();
    }

    public void onRestart() {
        this.videoPlayerActivity.videoView.setDataSource(this.videoPlayerActivity.videoPath);
    }
}
