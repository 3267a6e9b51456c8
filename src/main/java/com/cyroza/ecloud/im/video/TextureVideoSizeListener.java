/*
 * Copies each size reported by the player into the TextureVideoView's videoWidth and videoHeight,
 * then calls the view's adjustVideoSize once both fields hold the new values.
 */
package com.cyroza.ecloud.im.video;

import android.media.MediaPlayer;

class TextureVideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    final TextureVideoView textureVideoView;

    TextureVideoSizeListener(TextureVideoView view) {
        this.textureVideoView = view;
    }

    public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        this.textureVideoView.videoWidth = width;
        this.textureVideoView.videoHeight = height;
        this.textureVideoView.adjustVideoSize();
    }
}
