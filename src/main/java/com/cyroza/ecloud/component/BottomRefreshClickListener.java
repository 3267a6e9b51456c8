/*
 * Handles a tap by showing the list's progress bar and loading text, then calling its load-more
 * listener; the list's fields are read directly, so the listener must be set before any click.
 */
package com.cyroza.ecloud.component;

import android.view.View;

import com.cyroza.ecloud.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class BottomRefreshClickListener implements View.OnClickListener {
	final BottomRefreshListView listView;
	
	
	BottomRefreshClickListener(BottomRefreshListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        listView.progressBar.setVisibility(View.VISIBLE);
		listView.tipsTextView
				.setText(listView.context.getResources().getString(R.string.loading));
		listView.loadMoreListener.onLoadMore();
        NBSEventTraceEngine.onClickEventExit();
	}

}
