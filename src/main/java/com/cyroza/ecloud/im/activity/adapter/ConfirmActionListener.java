package com.cyroza.ecloud.im.activity.adapter;

import android.content.DialogInterface;

class ConfirmActionListener implements DialogInterface.OnClickListener {
	final ChatMessageAdapter.MessageDeleteHolder outer;
	ConfirmActionListener(ChatMessageAdapter.MessageDeleteHolder messageDeleteHolder) {
		this.outer = messageDeleteHolder;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
			// Confirm button: starts the transfer of the holder's item. AlertDialog closes itself
			// after the click.
			this.outer.chatMessageAdapter.startTransfer(this.outer.item);
	}
}
