/*
 * Listens for the conference member-info broadcast and, when its state extra equals
 * ConferenceContract.memberInfoState2, sends empty message 0 to ChatActivity's uiHandler. Any
 * other action or state is ignored.
 */
package com.cyroza.ecloud.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyroza.ecloud.im.data.ConferenceContract;

class ChatConferenceInfoReceiver extends BroadcastReceiver {
	final ChatActivity chatActivity;

	ChatConferenceInfoReceiver(ChatActivity chatActivity) {
		this.chatActivity = chatActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && intent.getAction().equals("com.wanda.ecloud.im.action_sys_conference_memberinfo")) {
			// 回调数据格式：[stateKey,roomValue]
			int iState = intent.getIntExtra(ConferenceContract.memberInfoStateKey, 0);
			String room = intent.getStringExtra(ConferenceContract.sysSingleConf);
			if (iState == ConferenceContract.memberInfoState2) {
				chatActivity.uiHandler.sendEmptyMessage(0);
			}
		}
	}

}
