package com.cyroza.ecloud.controller;

import android.content.DialogInterface;

/**
 * Cancel on the video size prompt: nothing is sent.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
	final ChatController controller;

	DismissClickListener(ChatController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
