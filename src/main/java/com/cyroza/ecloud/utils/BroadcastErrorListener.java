/*
 * Handles a MediaPlayer error for the voice player by releasing the MediaPlayer, reporting the
 * current message through onPlayError and clearing the playing flag.
 */
package com.cyroza.ecloud.utils;

import android.media.MediaPlayer;

class BroadcastErrorListener implements MediaPlayer.OnErrorListener {
    final BroadcastVoicePlayer player;

    BroadcastErrorListener(BroadcastVoicePlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        player.mediaPlayer.release();
        player.callback.onPlayError(player.currentMessage);
        player.playing = false;
        return false;
    }
}
