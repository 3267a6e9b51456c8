/*
 * Passes MediaPlayer completion on to the player's callback with the finished message, then clears
 * the player's playing flag.
 */
package com.cyroza.ecloud.utils;

import android.media.MediaPlayer;

class BroadcastCompletionListener implements MediaPlayer.OnCompletionListener {
    final BroadcastVoicePlayer player;

    BroadcastCompletionListener(BroadcastVoicePlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        player.callback.onPlayComplete(player.currentMessage);
        player.playing = false;
    }
}
