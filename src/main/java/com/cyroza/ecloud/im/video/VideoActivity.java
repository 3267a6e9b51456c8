package com.cyroza.ecloud.im.video;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;

/**
 * 拍视频: hold the shoot button to record (slide up to cancel); a recording of more than a second,
 * or a video picked from the list, is returned as RESULT_OK with its file in "paths", as the list
 * returns it.
 */
public class VideoActivity extends BaseActivity {
	private static final String TAG = "VideoActivity";
	private static final int REQUEST_VIDEO_LIST = 0;

	MovieRecorderView recorderView;
	Toast toast;
	/** Message 1 stops the recording and returns its file. */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				recorderView.stopRecording();
				finishWithVideo(recorderView.getVecordFile());
			}
		}
	};
	MediaRecorder.OnErrorListener recorderListener = new MediaRecorder.OnErrorListener() {
		@Override
		public void onError(MediaRecorder mr, int what, int extra) {
			recorderView.stopRecording();
		}
	};
	private Runnable tipRefreshTask = new VideoActivityRefreshTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_video_item);
		recorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
		findViewById(R.id.shoot_text).setOnTouchListener(new VideoRecordTouchListener(this));
		findViewById(R.id.video_back_view).setOnClickListener(new OpenVideoListClickListener(this));
		findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected String getPageName() {
		return TAG;
	}

	/**
	 * Shows the recording tip and keeps it up, until the tip is taken away.
	 */
	void showTipToast() {
		handler.removeCallbacks(tipRefreshTask);
		if (toast != null) {
			toast.show();
			handler.postDelayed(tipRefreshTask, 3000);
		}
	}

	private void finishWithVideo(String path) {
		Intent intent = new Intent();
		intent.putExtra("paths", path);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * The video list answers with one path in "paths", or null when nothing was picked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_VIDEO_LIST && resultCode == RESULT_OK && data != null
				&& data.getStringExtra("paths") != null) {
			finishWithVideo(data.getStringExtra("paths"));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		recorderView.stopRecording();
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
