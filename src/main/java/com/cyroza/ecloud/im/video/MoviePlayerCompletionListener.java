/*
 * Adapts MediaPlayer's completion callback to the player view's own PlayCompletionListener and
 * forwards each completion to it; when no listener was given, a completion is ignored.
 */
package com.cyroza.ecloud.im.video;

import android.media.MediaPlayer;

class MoviePlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    private final MoviePlayerView.PlayCompletionListener listener;
    final MoviePlayerView moviePlayerView;


    MoviePlayerCompletionListener(MoviePlayerView playerView, MoviePlayerView.PlayCompletionListener completionListener) {
        this.moviePlayerView = playerView;
        this.listener = completionListener;
    }

    public void onCompletion(MediaPlayer player) {
        if(this.listener != null) {
            this.listener.onPlayCompleted();
        }

    }
}
