/*
 * Forwards a tap to adapter.listener.onItemClick with the holder's itemView and the position fixed
 * at construction, between the NBS trace enter and exit calls, so each bind needs its own instance
 * to report the current position.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class MemberAvatarClickListener implements View.OnClickListener {
	final AppListAdapter adapter;
	private final AppListAdapter.AppViewHolder holder;
	private final int position;

	MemberAvatarClickListener(AppListAdapter adapter, AppListAdapter.AppViewHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v,this);
		adapter.listener.onItemClick(holder.itemView, position);
		NBSEventTraceEngine.onClickEventExit();
	
	}
};
