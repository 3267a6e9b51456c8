/*
 * Plays one audio file at a time through a single MediaPlayer held by a lazily created singleton.
 * It tracks the current TaskInfo and a playing flag, which CompletionListener and ErrorListener,
 * registered in the constructor, clear when playback ends. When playback ends or stop is called,
 * the file is run through CtxStorageUtils.processFileCipher in encrypt mode and the played file is
 * deleted.
 */
package com.cyroza.ecloud.utils;

import android.media.MediaPlayer;
import android.util.Log;

import com.cyroza.ecloud.model.TaskInfo;

import java.io.File;
import java.io.FileInputStream;

import javax.crypto.Cipher;

public class VoicePlayer {
	MediaPlayer player = null;
	boolean playing;
	TaskInfo currentFile;
	PlayListener listener = null;

	private static class PlayerHolder {
		private static final VoicePlayer instance = new VoicePlayer();
	}

	private VoicePlayer() {
		player = new MediaPlayer();
		// Field initializers run before the constructor body, so both listeners are already built
		// here even though they are declared further down.
		player.setOnCompletionListener(completionListener);
		player.setOnErrorListener(errorListener);
	};

	public synchronized static VoicePlayer getInstance() {
		return PlayerHolder.instance;
	}

	public void setListener(PlayListener listener) {
		this.listener = listener;
	}

	private MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);
	private MediaPlayer.OnErrorListener errorListener = new ErrorListener(this);

	

	/**
	 * Prepares synchronously on the calling thread. Any failure resets the player, clears playing
	 * and calls onPlayFailed, so a listener must be set first.
	 */
	public void play(TaskInfo task) {
		// 如果当前正在播放，停止当前播放
		if (playing) {
			stop();
		}

		try {
			playing = true;
			this.currentFile = task;
			player.reset();
			File file=new  File(task.getFileName());
			FileInputStream fis = new FileInputStream(file);
			try {
				player.setDataSource(fis.getFD());
				player.prepare();
				player.start();
			} finally {
				// The descriptor may be closed once setDataSource returns, so the stream is closed
				// on success as well.
				fis.close();
			}
	
			
		} catch (Exception e) {
			player.reset();
			playing = false;
			Log.e("VoicePlayer", "播放音频文件出错", e);
			FileLogger.writeLog("播放音频文件出错");
			listener.onPlayFailed(currentFile);
		}
	}

	public void stop() {
		if (playing) {
			try {
				playing = false;
				player.stop();
				CtxStorageUtils.processFileCipher(Cipher.ENCRYPT_MODE,  currentFile.getFileName(), currentFile.getFileName()+"tmp", "zjc");
				new File(currentFile.getFileName()).delete();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isCurrent(TaskInfo task) {
		if (playing && this.currentFile.equals(task)) {
			return true;
		}
		return false;
	}

	public boolean isPlaying() {
		return playing;
	}

	public interface PlayListener {
		public void onCompleted(TaskInfo task);

		public void onPlayFailed(TaskInfo task);
	}



}
