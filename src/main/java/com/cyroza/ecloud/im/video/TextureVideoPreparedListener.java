/*
 * Runs when the TextureVideoView's player finishes preparing. It flags the view as prepared,
 * starts playback only if both startWhenReady and playRequested are set, and then calls the
 * control listener's onCompleted whenever a listener is present.
 */
package com.cyroza.ecloud.im.video;

import android.media.MediaPlayer;

class TextureVideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final TextureVideoView textureVideoView;

    TextureVideoPreparedListener(TextureVideoView view) {
        this.textureVideoView = view;
    }

    public void onPrepared(MediaPlayer player) {
        this.textureVideoView.isPrepared = true;
        if(this.textureVideoView.startWhenReady && this.textureVideoView.playRequested) {
            TextureVideoView.log("Player is prepared and play() was called.");
            this.textureVideoView.start();
        }

        if(this.textureVideoView.controlListener != null) {
            this.textureVideoView.controlListener.onCompleted();
        }

    }
}
