/*
 * Shows the About screen with the app version and lets the user check for an upgrade or start one.
 * At start, the stored version and SessionManager.hasNewVersion() decide whether an update is
 * already known. A tap on the update row then either opens UpgradeActivity directly or shows a
 * spinner and runs AboutVersionChecker on a new thread. UpdateHandler hides the spinner when a
 * result arrives, and on a found update it opens UpgradeActivity and sets the upgraded flag so
 * that later taps skip the check.
 */
package com.cyroza.ecloud;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.ecloud.b.session.SocketClient;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * "关于"界面
 * 
 */
@NBSInstrumented
public class AboutActivity extends BaseActivity implements View.OnClickListener{
	public static final String TAG = "AboutActivity";
	private RelativeLayout updateLayout;
	private TextView versionView;
	private TextView upgradeIconView;
	private TextView updateNameView;
	private ProgressBar checkingBar;
	/**
	 * Set once an update is known, either at start or from a check result; while it is true, taps
	 * open the upgrade screen instead of checking again.
	 */
	private boolean upgraded;
	SocketClient socketClient;
	UpdateHandler updateHandler;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initTitleBar();
		showBackButton();
		setTitleText(R.string.login_label_about);
		initViews();
		showBackButton();
	}
	
	private void initViews() {
		versionView = (TextView) findViewById(R.id.tvUpgradeVersion);
		upgradeIconView = (TextView) findViewById(R.id.tvUpgraderIcon);
		updateNameView = (TextView) findViewById(R.id.update_name);
		checkingBar = (ProgressBar) findViewById(R.id.checkingbar);
		updateLayout = (RelativeLayout) findViewById(R.id.update_layout);
		updateLayout.setOnClickListener(this);
		String defaultVerion = getResources().getString(R.string.version);
		// The version shown comes from the app's private preferences and falls back to the bundled
		// version string when none has been stored.
		preferences = getSharedPreferences(getResources().getString(R.string.packagename), Context.MODE_PRIVATE);
		String version = preferences.getString("version", defaultVerion);
		if (SessionManager.hasNewVersion()) {
			versionView.setText(version);
			upgradeIconView.setVisibility(View.VISIBLE);
			updateNameView.setText(R.string.version_hint);
			upgraded = true;
		}
	}
	
	SharedPreferences preferences;
	
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (upgraded) {
			startActivity(new Intent(AboutActivity.this, UpgradeActivity.class));
		} else {
			/* 检测版本 */
			checkingBar.setVisibility(View.VISIBLE);

			// Created on the UI thread before the checker thread starts, so anything posted to it
			// runs on the UI thread and may touch the views.
			updateHandler = new UpdateHandler();
			checkVersion();
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	

	@Override
	protected String getPageName() {
		return TAG;
	}
	
	class UpdateHandler extends Handler {
		private UpdateHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			// Every result hides the spinner; what 0 only shows a toast, what 1 opens the upgrade
			// screen and marks the page as upgraded, and other values change nothing else.
			checkingBar.setVisibility(View.GONE);

			int what = msg.what;
			if (what == 0) {
				Toast.makeText(AboutActivity.this, R.string.new_version, Toast.LENGTH_SHORT).show();
			} else if (what == 1) {
				/* 升级 */
				Intent intent = new Intent(AboutActivity.this, UpgradeActivity.class);
				startActivity(intent);
				versionView.setText(SocketClient.getInstance().getServerHost());
				upgradeIconView.setVisibility(View.VISIBLE);
				updateNameView.setText(R.string.version_hint);
				upgraded = true;
			}

		}
	}
	
	private void checkVersion() {
		AboutVersionChecker versionChecker = new AboutVersionChecker(this);
		new Thread(versionChecker).start();
	}

}
