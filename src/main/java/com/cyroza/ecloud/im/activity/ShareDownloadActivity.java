/*
 * Shows the download link screen with the title set and the right title button hidden.
 * start(Context) launches it with a plain intent that carries no extras.
 */
package com.cyroza.ecloud.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;

public class ShareDownloadActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_download);

		initTitleBar();
		hideRightButton();
		setTitleText(R.string.download_url);

	}

	public static void start(Context context) {
		Intent intent = new Intent(context, ShareDownloadActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected String getPageName() {
		return "ShareDownloadActivity";
	}
}
