/*
 * Offers two file entries: the recent files row opens FileHelperActivity and the local files row
 * opens LocalFileActivity, with both rows sharing one click handler.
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
public class FileActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout recentFileView, localFileView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.file_activity);

		showBackButton();

		initViews();
	}

	private void initViews() {

		recentFileView = (LinearLayout) this.findViewById(R.id.recent_file);
		localFileView = (LinearLayout) this.findViewById(R.id.local_file);
		recentFileView.setOnClickListener(this);
		localFileView.setOnClickListener(this);
		// The title bar is set up after the rows are wired, and it is given a literal title string
		// rather than a resource.
		this.initTitleBar();
		setTitleText("文件处理");
	}

	@Override
	protected String getPageName() {
		// No page name is given for this screen, unlike the screens that return their CLASS_TAG.
		return null;
	}

	@Override
	public void onClick(final View v) {

		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Any other view id starts nothing.
		if (v.getId() == R.id.recent_file) {
			startActivity(new Intent(this, FileHelperActivity.class));
		} else if (v.getId() == R.id.local_file) {
			startActivity(new Intent(this, LocalFileActivity.class));

		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
