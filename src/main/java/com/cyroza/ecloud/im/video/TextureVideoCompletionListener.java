/*
 * On playback end, marks the TextureVideoView's state as END, logs it and calls the control
 * listener's onRestart; with VideoPlayerCallback as the listener, that reloads the video path, so
 * the clip loops.
 */
package com.cyroza.ecloud.im.video;

import android.media.MediaPlayer;

class TextureVideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final TextureVideoView textureVideoView;

    TextureVideoCompletionListener(TextureVideoView view) {
        this.textureVideoView = view;
    }

    public void onCompletion(MediaPlayer player) {
        this.textureVideoView.playbackState = TextureVideoView.PlaybackState.END;
        TextureVideoView.log("Video has ended.");
        if(this.textureVideoView.controlListener != null) {
            this.textureVideoView.controlListener.onRestart();
        }

    }
}
