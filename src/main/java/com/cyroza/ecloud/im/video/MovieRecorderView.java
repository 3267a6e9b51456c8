package com.cyroza.ecloud.im.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.utils.CtxStorageUtils;

import java.io.File;
import java.util.Timer;

/**
 * 视频录制控件: a camera preview and a progress bar. startRecording records an MP4 into the CTX
 * video folder, one progress step a second, and stops by itself after record_max_time seconds.
 * Attributes: is_open_camera (open the camera as soon as the preview exists), record_max_time
 * (seconds), width and height1 (video size).
 */
public class MovieRecorderView extends LinearLayout {
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	ProgressBar progressBar;
	private MediaRecorder mediaRecorder;
	private Camera camera;
	private Timer timer;
	RecordFinishListener finishListener;
	private int videoWidth;
	private int videoHeight;
	private boolean openCamera;
	int recordProgress;
	int maxProgress;
	private File vecordFile;

	public MovieRecorderView(Context context) {
		this(context, null);
	}

	public MovieRecorderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MovieRecorderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MovieRecorderView, defStyle, 0);
		videoWidth = a.getInteger(R.styleable.MovieRecorderView_width, 320);
		videoHeight = a.getInteger(R.styleable.MovieRecorderView_height1, 240);
		openCamera = a.getBoolean(R.styleable.MovieRecorderView_is_open_camera, true);
		maxProgress = a.getInteger(R.styleable.MovieRecorderView_record_max_time, 10);
		a.recycle();

		LayoutInflater.from(context).inflate(R.layout.movie_recorder_view, this);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setMax(maxProgress);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				if (openCamera) {
					initCamera();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				freeCamera();
			}
		});
	}

	private void initCamera() {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			freeCamera();
		}
	}

	private void freeCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.lock();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Starts recording into a new file; finishListener is told when the time limit stops it.
	 */
	public void startRecording(RecordFinishListener finishListener, MediaRecorder.OnErrorListener errorListener) {
		this.finishListener = finishListener;
		try {
			File dir = new File(CtxStorageUtils.ctxRootPath + "video/");
			dir.mkdirs();
			vecordFile = File.createTempFile("recording", ".mp4", dir);
			initCamera();
			mediaRecorder = new MediaRecorder();
			if (camera != null) {
				camera.unlock();
				mediaRecorder.setCamera(camera);
			}
			mediaRecorder.setOnErrorListener(errorListener);
			mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setVideoSize(videoWidth, videoHeight);
			mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
			mediaRecorder.setOrientationHint(90);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setOutputFile(vecordFile.getAbsolutePath());
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			releaseRecorder();
			if (errorListener != null) {
				errorListener.onError(null, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
			}
			return;
		}
		recordProgress = 0;
		progressBar.setProgress(0);
		timer = new Timer();
		timer.schedule(new MovieRecorderTimerTask(this), 1000, 1000);
	}

	/**
	 * Stops the timer and the recording; the file keeps what was recorded.
	 */
	public void stopRecording() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		releaseRecorder();
		freeCamera();
	}

	private void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.setOnErrorListener(null);
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/**
	 * The file of the last recording, or null before the first.
	 */
	public String getVecordFile() {
		return vecordFile == null ? null : vecordFile.getAbsolutePath();
	}

	/**
	 * Seconds recorded.
	 */
	public int getTimeCount() {
		return recordProgress;
	}

	public interface RecordFinishListener {
		void onRecordFinished();
	}
}
