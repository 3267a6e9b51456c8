package com.cyroza.ecloud.im.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

/**
 * 视频播放控件 on a TextureView, used for video messages and the player screen. setDataSource
 * prepares the file in the background; start plays it once it is prepared and the view is on
 * screen, whichever comes last. The control listener hears onCompleted when the video is prepared
 * and onRestart when it has ended.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
	private static final String TAG = "TextureVideoView";

	public enum PlaybackState {
		UNINITIALIZED, PLAY, STOP, PAUSE, END
	}

	public interface PlayerControlListener {
		void onCompleted();

		void onRestart();
	}

	MediaPlayer mediaPlayer;
	int videoWidth;
	int videoHeight;
	PlaybackState playbackState = PlaybackState.UNINITIALIZED;
	PlayerControlListener controlListener;
	/** The player has prepared the current file. */
	boolean isPrepared;
	/** The view's surface is available, so playback can start as soon as it is asked for. */
	boolean startWhenReady;
	/** start was called for the current file. */
	boolean playRequested;
	private boolean hasDataSource;
	private Surface surface;

	public TextureVideoView(Context context) {
		this(context, null);
	}

	public TextureVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextureVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSurfaceTextureListener(this);
	}

	static void log(String message) {
		Log.d(TAG, message);
	}

	public void setControlListener(PlayerControlListener listener) {
		this.controlListener = listener;
	}

	/**
	 * Loads a file, dropping the one before, and prepares it in the background.
	 */
	public void setDataSource(String path) {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		} else {
			mediaPlayer.reset();
		}
		if (surface != null) {
			mediaPlayer.setSurface(surface);
		}
		isPrepared = false;
		playRequested = false;
		hasDataSource = false;
		playbackState = PlaybackState.UNINITIALIZED;
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			hasDataSource = true;
			mediaPlayer.setOnVideoSizeChangedListener(new TextureVideoSizeListener(this));
			mediaPlayer.setOnCompletionListener(new TextureVideoCompletionListener(this));
			mediaPlayer.setOnPreparedListener(new TextureVideoPreparedListener(this));
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			log(e.toString());
		}
	}

	public void start() {
		if (!hasDataSource) {
			return;
		}
		playRequested = true;
		if (!isPrepared || !startWhenReady || playbackState == PlaybackState.PLAY) {
			return;
		}
		if (playbackState == PlaybackState.STOP) {
			try {
				mediaPlayer.prepare();
			} catch (Exception e) {
				log(e.toString());
				return;
			}
		}
		if (playbackState == PlaybackState.END || playbackState == PlaybackState.STOP) {
			mediaPlayer.seekTo(0);
		}
		playbackState = PlaybackState.PLAY;
		mediaPlayer.start();
	}

	public void pause() {
		if (playbackState == PlaybackState.PLAY) {
			playbackState = PlaybackState.PAUSE;
			mediaPlayer.pause();
		}
	}

	public void stop() {
		if (playbackState == PlaybackState.PLAY || playbackState == PlaybackState.PAUSE) {
			playbackState = PlaybackState.STOP;
			mediaPlayer.stop();
		}
	}

	public boolean isPlaybackCompleted() {
		return playbackState == PlaybackState.END;
	}

	/**
	 * Scales the picture to fit the view without stretching it, centred.
	 */
	void adjustVideoSize() {
		if (videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float viewRatio = (float) getWidth() / getHeight();
		float videoRatio = (float) videoWidth / videoHeight;
		float scaleX = 1f;
		float scaleY = 1f;
		if (videoRatio > viewRatio) {
			scaleY = viewRatio / videoRatio;
		} else {
			scaleX = videoRatio / viewRatio;
		}
		Matrix matrix = new Matrix();
		matrix.setScale(scaleX, scaleY, getWidth() / 2f, getHeight() / 2f);
		setTransform(matrix);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		surface = new Surface(surfaceTexture);
		mediaPlayer.setSurface(surface);
		startWhenReady = true;
		adjustVideoSize();
		if (playRequested) {
			start();
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
		adjustVideoSize();
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		startWhenReady = false;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPrepared = false;
		hasDataSource = false;
		playbackState = PlaybackState.UNINITIALIZED;
		if (surface != null) {
			surface.release();
			surface = null;
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
	}
}
