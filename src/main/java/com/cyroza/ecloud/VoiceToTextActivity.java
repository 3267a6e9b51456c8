package com.cyroza.ecloud;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 语音转文字: shows the text of a voice message (extra "content"); back closes it.
 */
public class VoiceToTextActivity extends BaseActivity {
	public static final String TAG = "VoiceToTextActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voicetotext);
		initTitleBar();
		setTitleText(R.string.voicetotext);
		backButton.setOnClickListener(new BackClickListener(this));
		((TextView) findViewById(R.id.translate_tv)).setText(getIntent().getStringExtra("content"));
	}

	@Override
	protected String getPageName() {
		return TAG;
	}
}
