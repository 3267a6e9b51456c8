/*
 * Has no looper argument, so it binds to the looper of the thread that constructs it. It passes
 * each message's what value to the owner's SettingsView through setCount.
 */
package com.cyroza.ecloud.service;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {

	final MessageQueueThread owner;

	MessageHandler(final MessageQueueThread outer) {
		owner = outer;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);

		owner.listener.setCount(message.what);
	}
}
