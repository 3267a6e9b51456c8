package com.cyroza.ecloud.im.video;

import android.os.Bundle;
import android.view.View;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;

/**
 * 视频播放: plays the video file given as "path" over and over. A tap restarts it, or closes the
 * screen once it has ended.
 */
public class VideoPlayerActivity extends BaseActivity {
	private static final String TAG = "VideoPlayerActivity";

	TextureVideoView videoView;
	String videoPath;
	/** The play mark shown while the video is stopped. */
	View overlayView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_player_view);
		videoPath = getIntent().getStringExtra("path");
		videoView = (TextureVideoView) findViewById(R.id.movieplayerView);
		overlayView = findViewById(R.id.ivVideoPlayerIcon);
		videoView.setControlListener(new VideoPlayerCallback(this));
		videoView.setOnClickListener(new PlayerBackClickListener(this));
		overlayView.setOnClickListener(new PlayerBackClickListener(this));
		videoView.setDataSource(videoPath);
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.stop();
		overlayView.setVisibility(View.VISIBLE);
	}

	@Override
	protected String getPageName() {
		return TAG;
	}
}
