/*
 * Tells the Handler given at construction, by sending an empty message with what 0, whenever the
 * observed content reports a change.
 */
package com.cyroza.ecloud.service;

import android.database.ContentObserver;
import android.os.Handler;

public class AvatarObserver extends ContentObserver {

	private Handler handler;

	public AvatarObserver(Handler handler) {
		super(handler);
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		System.out.println("头像更新啦");
		handler.sendEmptyMessage(0);

	}
}
