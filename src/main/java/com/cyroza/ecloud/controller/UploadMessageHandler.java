/*
 * Runs ImageUploader's messages on the handler's looper and turns each code into a listener call:
 * 0 sets the title, 1 updates the position from arg1 and arg2, 2 reports success and 3 reports
 * completion.
 */
package com.cyroza.ecloud.controller;

import android.os.Handler;
import android.os.Message;

class UploadMessageHandler extends Handler {

	final ImageUploader owner;

	UploadMessageHandler(ImageUploader owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			String title = (String) msg.obj;
			owner.listener.setTitle(title);
			break;
		case 1:
			int pos = msg.arg1;
			int total = msg.arg2;
			owner.listener.updatePosition(pos, total);
			break;
		case 2:
			owner.listener.onUploadSuccess();
			break;
		case 3:
			owner.listener.onComplete();
			break;
		}
	}
}
