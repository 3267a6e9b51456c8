/*
 * Shows the text of one broadcast notice: it reads the "subid" and "noticeid" extras (each 0 when
 * absent), then has BroadcastStore fill a Broadcast by subId and puts its content in a TextView.
 */
package com.cyroza.ecloud.im.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.Broadcast;
import com.cyroza.ecloud.store.BroadcastStore;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class NoticeDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView contentView;
	public static final String TAG = "NoticeDetailActivity";
	private int subId;
	private int noticeId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_detail);
		initViews();
		showBackButton();
		subId = getIntent().getIntExtra("subid", 0);
		noticeId = getIntent().getIntExtra("noticeid", 0);
		// contentView must be bound before loadNotice, which writes to it.
		contentView = (TextView) findViewById(R.id.tvContent);
		loadNotice();
	}

	private void loadNotice() {
		Broadcast model = new Broadcast();
		// The store fills the passed-in model in place; only its content field is shown.
		BroadcastStore.getInstance().loadBroadcastContent(model, subId);
		contentView.setText(model.content);
	}

	private void initViews() {
		initTitleBar();
		setTitleText(R.string.broadcast_lable);
		hideRightButton();
	}

	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		NBSEventTraceEngine.onClickEventExit();
	}

}
