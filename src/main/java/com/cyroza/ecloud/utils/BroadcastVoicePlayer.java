/*
 * Plays one locally stored audio file at a time through one shared MediaPlayer and reports each
 * outcome to a single registered callback. The two listener classes read and write playing,
 * callback and currentMessage directly, so these fields stay package-private. setCallback must be
 * called before play, because both the error path here and the error listener call the callback
 * directly.
 */
package com.cyroza.ecloud.utils;

import android.media.MediaPlayer;
import android.util.Log;

import com.cyroza.ecloud.model.SortableItem;

import java.io.File;
import java.io.FileInputStream;

public class BroadcastVoicePlayer {

    MediaPlayer mediaPlayer = null;
    boolean playing;

    PlayCallback callback = null;

    SortableItem currentMessage;
    private BroadcastCompletionListener completionListener = new BroadcastCompletionListener(this);
    private BroadcastErrorListener errorListener = new BroadcastErrorListener(this);

    private BroadcastVoicePlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
    }

    /**
     * The holder class creates the instance on the first call, and JVM class initialisation
     * ensures that happens only once.
     */
    public static synchronized BroadcastVoicePlayer getInstance() {
        return InstanceHolder.instance;
    }

    public void setCallback(PlayCallback callback) {
        this.callback = callback;
    }

    public void play(SortableItem message) {
        // Stopping first lets a new play call cut off the current clip; reset then returns the
        // player to idle so that setDataSource is accepted.
        if (playing) {
            stop();
        }
        try {
            playing = true;
            currentMessage = message;
            mediaPlayer.reset();

            // The item's getLastMessage value is used as the local audio file path.
            File file = new File(message.getLastMessage());
            FileInputStream fis = new FileInputStream(file);
            try {
                mediaPlayer.setDataSource(fis.getFD());
                mediaPlayer.prepare();
                mediaPlayer.start();
            } finally {
                // The descriptor may be closed once setDataSource has returned, so closing the
                // stream after start does not end playback.
                fis.close();
            }
        } catch (Exception e) {
            mediaPlayer.reset();
            playing = false;
            Log.e("VoicePlayer",
                    "播放音频文件出错", e);
            callback.onPlayError(currentMessage);
        }

    }

    public void stop() {
        if (playing) {
            try {
                playing = false;
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPlayingMessage(SortableItem message) {
        return playing && currentMessage.equals(message);
    }

    public boolean isPlaying() {
        return playing;
    }

    public interface PlayCallback {
        void onPlayComplete(SortableItem message);

        void onPlayError(SortableItem message);
    }

    private static class InstanceHolder {
        private static final BroadcastVoicePlayer instance = new BroadcastVoicePlayer();
    }
}
