/*
 * Dispatches main-screen refreshes by message code. Code 0 refreshes the unread count, 1 the
 * connection status, 2 the upgrade status, and 3 both unread and connection. Other codes are
 * ignored.
 */
package com.cyroza.ecloud.im.fragment;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler{
	final MainFragmentActivity activity;
	MainHandler(MainFragmentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 0){
			activity.refreshUnreadCount();
		}else if(msg.what == 1){
			activity.refreshConnectStatus();
		} else if (msg.what == 2) {
			activity.refreshUpgradeStatus();
		} else if (msg.what == 3) {
			activity.refreshUnreadCount();
			activity.refreshConnectStatus();
		} 

	}
}
