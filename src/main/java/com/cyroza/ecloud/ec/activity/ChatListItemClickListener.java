/*
 * Opens PlatformChatActivity for the tapped row of PlatformChatListActivity's list, passing the
 * row's id, title and URL plus a stored description as extras.
 */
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
		// position is used directly as an index into chatList, so chatList must hold rows in the
		// same order as the list's adapter.
		MusicInfo service = this.activity.chatList.get(position);

		Intent intent = new Intent(this.activity, PlatformChatActivity.class);
		intent.putExtra("pid", service.getId());
		intent.putExtra("subject", service.getTitle());
		// The description is looked up by user id and platform id in the activity's data store.
		intent.putExtra("desc", this.activity.dataStore.getPlatformDescription(this.activity.userId, service.getId()));// 平台最后一条消息
		intent.putExtra("imagePath", service.getUrl());
		this.activity.startActivity(intent);
		NBSEventTraceEngine.onItemClickExit();
	}

}
