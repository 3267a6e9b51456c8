package com.cyroza.ecloud.im.fragment;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class MainTabClickListener implements View.OnClickListener {
	final MainFragmentActivity activity;
	private final int index;

	MainTabClickListener(MainFragmentActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		activity.selectTab(index);
		NBSEventTraceEngine.onClickEventExit();
	}
}
