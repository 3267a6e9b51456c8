/*
 * Reacts to the conference base-info broadcast by setting ChatActivity's title to the room string
 * from the intent, but only when the state extra equals ConferenceContract.baseInfoState4.
 */
package com.cyroza.ecloud.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyroza.ecloud.im.data.ConferenceContract;

class ConferenceBaseInfoReceiver extends BroadcastReceiver {
	final ChatActivity chatActivity;

	ConferenceBaseInfoReceiver(ChatActivity chatActivity) {
		this.chatActivity = chatActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && intent.getAction().equals("com.wanda.ecloud.im.action_sys_conference_baseinfo")) {
			// 回调数据格式：[stateKey,roomValue]
			int iState = intent.getIntExtra(ConferenceContract.baseInfoStateKey, 0);
			String room = intent.getStringExtra(ConferenceContract.sysSingleConf);
			if (iState == ConferenceContract.baseInfoState4) {
				chatActivity.setTitleText(room);
			}
		}
	}
}
