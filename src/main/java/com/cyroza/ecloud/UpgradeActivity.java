package com.cyroza.ecloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyroza.ecloud.service.CommunicationService;

/**
 * "升级" dialog: names the client version the dispatch server reported and, on the button, has
 * the service download the installer from the server's upgrade URL (with the download
 * notification, then the system installer).
 */
public class UpgradeActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "UpgradeActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_view);
		String version = getSharedPreferences(getResources().getString(R.string.packagename), Context.MODE_PRIVATE)
				.getString("version", "");
		((TextView) findViewById(R.id.upgrade_msg_text)).setText(getResources().getString(R.string.main_update_content) + version);
		findViewById(R.id.upgrade_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, CommunicationService.class);
		intent.setAction(CommunicationService.DOWNLOAD_APP_ACTION);
		startService(intent);
		finish();
	}

	@Override
	protected String getPageName() {
		return TAG;
	}
}
