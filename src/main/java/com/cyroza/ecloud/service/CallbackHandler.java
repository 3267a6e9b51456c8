package com.cyroza.ecloud.service;

import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {

	final ServiceHelper owner;

	CallbackHandler(ServiceHelper owner) {
		this.owner = owner;
	}

	/**
	 * Each message's what value becomes the owner's flag.
	 */
	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);

		owner.setFlag(message.what);
	}
}
