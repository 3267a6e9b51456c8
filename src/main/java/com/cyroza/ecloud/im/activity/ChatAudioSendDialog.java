package com.cyroza.ecloud.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;

/**
 * Asks before sending a pasted voice clip, given as "audio" in the form "path;seconds": shows its
 * length; send answers RESULT_OK with the same "audio", cancel closes.
 */
public class ChatAudioSendDialog extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "ChatAudioSendDialog";

	private String audio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_chat_sendaudio_dialog);
		audio = getIntent().getStringExtra("audio");
		String[] parts = audio.split(";");
		((TextView) findViewById(R.id.content)).setText(getString(R.string.voice_mark)
				+ (parts.length > 1 ? " " + parts[1] + "\"" : ""));
		findViewById(R.id.cancelButton).setOnClickListener(this);
		findViewById(R.id.sendButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sendButton) {
			setResult(RESULT_OK, new Intent().putExtra("audio", audio));
		}
		finish();
	}

	@Override
	protected String getPageName() {
		return TAG;
	}
}
