package com.cyroza.ecloud.im.fragment;

import android.database.ContentObserver;
import android.os.Handler;

class MainContentObserver extends ContentObserver{
	final MainFragmentActivity activity;
	MainContentObserver(MainFragmentActivity activity, Handler handler){
		// Change callbacks are delivered through the given handler.
		super(handler);
		this.activity = activity;
	}

	/**
	 * A changed session redraws the unread badge of the chat tab.
	 */
	@Override
	public void onChange(boolean selfChange) {
		activity.refreshUnreadCount();
	}
}
