/*
 * Offers two entry rows, phone files and SD card files, and starts FilePhoneActivity or SDActivity
 * when the matching row is tapped; the title reads "本机文件" (files on this device).
 */
package com.cyroza.ecloud.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class LocalFileActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout phoneFileView;
	private LinearLayout sdFileView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_local_activity);
		initViews();
	}

	private void initViews() {
		phoneFileView = (LinearLayout) findViewById(R.id.phone_file);
		sdFileView = (LinearLayout) findViewById(R.id.sd_file);
		phoneFileView.setOnClickListener(this);
		sdFileView.setOnClickListener(this);
		initTitleBar();
		// Title set from a literal string rather than a string resource.
		setTitleText("本机文件");
	}

	@Override
	protected String getPageName() {
		return null;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (v.getId() == R.id.phone_file) {
			startActivity(new Intent(LocalFileActivity.this, FilePhoneActivity.class));
		} else if (v.getId() == R.id.sd_file) {
			startActivity(new Intent(LocalFileActivity.this, SDActivity.class));
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
