package com.cyroza.ecloud.ec.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyroza.ecloud.ec.message.MusicInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatListItemClickListener implements AdapterView.OnItemClickListener {

	final PlatformChatListActivity activity;

	ChatListItemClickListener(PlatformChatListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    NBSEventTraceEngine.onItemClickEnter(view, position, this);
		MusicInfo service = this.activity.chatList.get(position);

		Intent i = new Intent(this.activity, PlatformChatActivity.class);
		i.putExtra("pid", service.getId());
		i.putExtra("subject", service.getTitle());
		i.putExtra("desc", this.activity.dataStore.getPlatformDescription(this.activity.userId, service.getId()));// 平台最后一条消息
		i.putExtra("imagePath", service.getUrl());
		this.activity.startActivity(i);
		NBSEventTraceEngine.onItemClickExit();
	}

}
