/*
 * Any message, whatever its what value, makes the member adapter redraw from the activity's
 * current member list.
 */
package com.cyroza.ecloud.im.activity;

import android.os.Handler;
import android.os.Message;

class ChatInfoHandler extends Handler{
	final ChatInfoActivity activity;
	
	ChatInfoHandler(ChatInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.memberAdapter.notifyDataSetChanged();
	}
}
