package com.cyroza.ecloud.im.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.utils.CtxStorageUtils;

import java.io.File;

/**
 * Asks before sending a pasted picture: shows the picture given as "image"; send answers RESULT_OK
 * (the caller sends the path it kept), cancel closes.
 */
public class ChatImageSendDialog extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "ChatImageSendDialog";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_chat_sendimg_dialog);
		String path = getIntent().getStringExtra("image");
		if (path != null) {
			((ImageView) findViewById(R.id.imagePreview)).setImageBitmap(
					CtxStorageUtils.loadScaledBitmapFile(new File(path), 480, 480));
		}
		findViewById(R.id.cancelButton).setOnClickListener(this);
		findViewById(R.id.sendButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sendButton) {
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	protected String getPageName() {
		return TAG;
	}
}
