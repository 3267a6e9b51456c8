package com.cyroza.ecloud.controller;

import android.content.DialogInterface;

import java.io.File;

/**
 * OK on the video size prompt: sends the video as a type 3 media message.
 */
class ResendClickListener implements DialogInterface.OnClickListener {
	final ChatController controller;
	private final String path;
	private final File file;

	ResendClickListener(ChatController controller, String path, File file) {
		this.controller = controller;
		this.path = path;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		controller.sendMediaMessage(path, (int) file.length(), file.getName(), 3, 0, 0, null);
		dialog.dismiss();
	}
}
