package com.cyroza.ecloud.im.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 视频播放控件 on a SurfaceView: plays its video once its surface exists and stops when the surface
 * goes away.
 */
public class MoviePlayerView extends SurfaceView {
	MediaPlayer mediaPlayer;
	SurfaceHolder surfaceHolder;
	String videoPath;

	public MoviePlayerView(Context context) {
		this(context, null);
	}

	public MoviePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(new MoviePlayerSurfaceCallback(this));
	}

	/**
	 * The file to play when the surface is created, and who hears that it has ended.
	 */
	public void setVideoPath(String path, PlayCompletionListener listener) {
		videoPath = path;
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		mediaPlayer.setOnCompletionListener(new MoviePlayerCompletionListener(this, listener));
	}

	public void stopPlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public interface PlayCompletionListener {
		void onPlayCompleted();
	}
}
