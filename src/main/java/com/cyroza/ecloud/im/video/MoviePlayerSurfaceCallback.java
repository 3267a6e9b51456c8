/*
 * Ties a MediaPlayer's lifetime to the surface of a MoviePlayerView, reading and writing the
 * view's mediaPlayer, surfaceHolder and videoPath fields. When the surface appears, the player is
 * created if needed, bound to the display and started on the view's video path. When the surface
 * goes away, a player that is playing is stopped.
 */
package com.cyroza.ecloud.im.video;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

class MoviePlayerSurfaceCallback implements SurfaceHolder.Callback {
    final MoviePlayerView moviePlayerView;


    MoviePlayerSurfaceCallback(MoviePlayerView playerView) {
        this.moviePlayerView = playerView;
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        if(this.moviePlayerView.mediaPlayer != null && this.moviePlayerView.mediaPlayer.isPlaying()) {
            this.moviePlayerView.stopPlayback();
        }

    }

    public void surfaceCreated(SurfaceHolder holder) {
        if(this.moviePlayerView.mediaPlayer == null) {
            this.moviePlayerView.mediaPlayer = new MediaPlayer();
        }

        this.moviePlayerView.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The display is taken from the view's stored surfaceHolder field, not from the holder
        // argument.
        this.moviePlayerView.mediaPlayer.setDisplay(this.moviePlayerView.surfaceHolder);

        try {
            // prepare() runs synchronously, so start() can follow at once; any exception from
            // these three calls is caught and printed, and playback then does not start.
            this.moviePlayerView.mediaPlayer.setDataSource(this.moviePlayerView.videoPath);
            this.moviePlayerView.mediaPlayer.prepare();
            this.moviePlayerView.mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.moviePlayerView.surfaceHolder = holder;
    }
}
